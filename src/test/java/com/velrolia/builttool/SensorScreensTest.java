/*
 * Feeds LightSensorTest and PSensorTest fake readings through Robolectric's sensor manager shadow,
 * adding each sensor before the screen is built. The light screen reports PASS with its before and
 * after values once a second, different reading arrives, then asks a second later. The proximity
 * screen asks and dims on a zero reading. On stop it must restore the default brightness and drop
 * its listener.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** LightSensorTest and PSensorTest, each fed readings through the host's sensor manager. */
@RunWith(VendorTestRunner.class)
public class SensorScreensTest {
    /**
     * Shadow of the application's sensor manager; the final test checks a screen's listener
     * through it, so readings sent here reach the screens.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment
            .getApplication().getSystemService(Context.SENSOR_SERVICE));

    /**
     * Every test calls this before building its screen, so the sensor already exists when the
     * screen is set up.
     */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /**
     * Each event carries a single value in values[0], the lux or distance reading.
     */
    private void read(Sensor sensor, float value) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build());
    }

    @Test
    public void lightSensorPassesOnTwoDifferentReadings() {
        Sensor light = sensor(Sensor.TYPE_LIGHT);
        LightSensorTest test = Robolectric.buildActivity(LightSensorTest.class,
                new Intent().putExtra("request_index", 9)).setup().get();
        TextView value = (TextView) test.findViewById(R.id.luxvalue);
        read(light, 120f);
        assertEquals("Light: 120.0", value.getText().toString());
        // A repeated 120 leaves the info view hidden; only the change to 8 shows PASS with both
        // readings.
        read(light, 120f);
        assertEquals(View.GONE, test.findViewById(R.id.info).getVisibility());
        read(light, 8f);
        assertEquals("PASS\nBefore: 120.0\nAfter: 8.0", value.getText().toString());
        assertEquals(View.VISIBLE, test.findViewById(R.id.info).getVisibility());
        // The dialog is not there at once; it appears only after the looper clock moves one
        // second.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.pass();
        assertEquals(9, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }

    @Test
    public void lightSensorBackBeforeTheDialogShowsNoDialogLater() {
        Sensor light = sensor(Sensor.TYPE_LIGHT);
        ActivityController<LightSensorTest> controller =
                Robolectric.buildActivity(LightSensorTest.class).setup();
        read(light, 120f);
        read(light, 8f);
        // Leaving and destroying the screen within that second must cancel the delayed dialog, so
        // none shows once the clock moves on.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void proximityZeroAsksPassOrFailAndDims() throws Exception {
        Sensor proximity = sensor(Sensor.TYPE_PROXIMITY);
        ActivityController<PSensorTest> controller = Robolectric.buildActivity(PSensorTest.class).setup();
        PSensorTest test = controller.get();
        // Brightness starts at 200, and the zero reading below must drop it to 51.
        assertEquals(200, BacklightScreenTest.brightness(test));
        read(proximity, 5f);
        assertEquals(View.GONE, test.findViewById(R.id.info).getVisibility());
        read(proximity, 0f);
        assertEquals(51, BacklightScreenTest.brightness(test));
        assertEquals(View.VISIBLE, test.findViewById(R.id.info).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Stopping alone, without destroy, must restore the PowerManager default brightness and
        // unregister the listener.
        controller.pause().stop();
        PowerManager pm = (PowerManager) test.getSystemService(Context.POWER_SERVICE);
        assertEquals(pm.getDefaultScreenBrightnessSetting(), BacklightScreenTest.brightness(test));
        assertFalse(sensors.hasListener(test));
    }
}

/*
 * Feeds fake accelerometer events to GSensorTest, opened with index 8, and checks the result text.
 * A reading before three seconds leaves the result empty, and one close to (0, 0, 9.8) at three
 * seconds passes. An out-of-range reading marks its axis ERROR, and FAIL appears between 17 and 18
 * seconds after opening. Per board, the Z readout is shown or hidden.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.velrolia.host.VendorFramework;
import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(VendorTestRunner.class)
public class GSensorScreenTest {
    /**
     * Kept because one test changes this static field; the After method puts it back so later
     * tests see the default board.
     */
    private final String platform = VendorFramework.LCT_HARDWARE_PLATFORM;
    private Sensor accelerometer;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        // The sensor is registered before the screen opens so the screen can find it and listen to
        // it.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    @After
    public void restorePlatform() {
        VendorFramework.LCT_HARDWARE_PLATFORM = platform;
    }

    private void read(float x, float y, float z) {
        // Delivers one event to every listener registered for the sensor.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
    }

    private GSensorTest open() {
        return Robolectric.buildActivity(GSensorTest.class,
                new Intent().putExtra("request_index", 8)).setup().get();
    }

    @Test
    public void readingsInRangePassAfterTheSettle() {
        GSensorTest test = open();
        TextView result = (TextView) test.findViewById(R.id.result);
        read(0f, 0f, 9.8f);
        // The reading comes before the three-second settle, so it gives no result yet.
        assertEquals("", result.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        read(0.1f, -0.1f, 9.7f);
        assertEquals("G_Sensor PASS", result.getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.pass();
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertEquals(8, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }

    @Test
    public void readingsOutOfRangeFailAfterFifteenSecondsMore() {
        GSensorTest test = open();
        TextView result = (TextView) test.findViewById(R.id.result);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        read(5f, 0f, 5f);
        // 5.0 on X is outside the accepted range, so that axis shows ERROR.
        assertEquals("X: 5.0  ERROR", ((TextView) test.findViewById(R.id.acce_x)).getText().toString());
        // 3 + 14 = 17 seconds: still no result; one second more brings FAIL.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals("", result.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("G_Sensor FAIL", result.getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theAe712BoardHidesTheZReadout() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.acce_z).getVisibility());
        // Opening again after the change to "ae712_pcb" hides the Z readout.
        VendorFramework.LCT_HARDWARE_PLATFORM = "ae712_pcb";
        assertEquals(View.GONE, open().findViewById(R.id.acce_z).getVisibility());
    }
}

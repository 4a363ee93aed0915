/*
 * Walks BacklightTest through its dim and bright steps, reading SCREEN_BRIGHTNESS after each
 * button press. Off sets one tenth of the maximum (a maximum of 255 gives 25 by integer division),
 * On sets the maximum, and 200 ms later a pass/fail dialog appears. Even after a Fail, the screen
 * restores the default brightness and returns RESULT_OK with index 3.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(VendorTestRunner.class)
public class BacklightScreenTest {
    @Test
    public void dimsThenBrightensThenRestoresTheDefault() throws Exception {
        BacklightTest test = Robolectric.buildActivity(BacklightTest.class,
                new Intent().putExtra("request_index", 3)).setup().get();
        PowerManager pm = (PowerManager) test.getSystemService(Context.POWER_SERVICE);

        test.findViewById(R.id.off).performClick();
        assertEquals(pm.getMaximumScreenBrightnessSetting() / 10, brightness(test));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.pass();
        assertEquals(View.VISIBLE, test.findViewById(R.id.on).getVisibility());

        test.findViewById(R.id.on).performClick();
        assertEquals(pm.getMaximumScreenBrightnessSetting(), brightness(test));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Answers.fail();
        assertEquals(pm.getDefaultScreenBrightnessSetting(), brightness(test));
        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertEquals(3, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }

    /**
     * Reads the system setting; throws SettingNotFoundException if it was never written.
     */
    static int brightness(Context context) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }
}

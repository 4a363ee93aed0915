/*
 * Drives VibratorTest through start and stop. The first press must start a fixed, repeating
 * pattern; after 1.5 seconds a dialog is passed and the button reads Stop. The second press must
 * stop the vibration, and after another wait and pass the screen finishes with result_index 4.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Button;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(VendorTestRunner.class)
public class VibratorScreenTest {
    @Test
    public void vibratesThePatternThenStopsIt() {
        VibratorTest test = Robolectric.buildActivity(VibratorTest.class,
                new Intent().putExtra("request_index", 4)).setup().get();
        ShadowVibrator vibrator = shadowOf((Vibrator) test.getSystemService(Context.VIBRATOR_SERVICE));
        Button press = (Button) test.findViewById(R.id.press_button);

        press.performClick();
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[] {100, 300, 150, 400}, vibrator.getPattern());
        // Under the Vibrator API, repeat index 1 means that after the whole pattern, play restarts
        // from element 1, the 300 ms of vibration. The pattern therefore runs until it is
        // cancelled.
        assertEquals(1, vibrator.getRepeat());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.pass();
        assertEquals("Stop", press.getText().toString());

        press.performClick();
        assertFalse(vibrator.isVibrating());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Answers.pass();
        assertTrue(test.isFinishing());
        assertEquals(4, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }
}

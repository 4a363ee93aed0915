/*
 * Drives LedTest through its green and red steps: a press asks about one LED and opens a dialog,
 * and Answers.pass() or Answers.fail() is called while that dialog shows. The request_index put
 * into the starting intent has to come back as result_index once the screen finishes, even though
 * the red step is failed.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrolia.host.VendorTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(VendorTestRunner.class)
public class LedScreenTest {
    @Test
    public void greenThenRedThenExitsWithItsResult() {
        LedTest test = Robolectric.buildActivity(LedTest.class,
                new Intent().putExtra("request_index", 5)).setup().get();
        Button press = (Button) test.findViewById(R.id.press_btn);
        TextView info = (TextView) test.findViewById(R.id.info);

        press.performClick();
        assertFalse(press.isEnabled());
        assertEquals("Is the green LED on?", info.getText().toString());
        assertEquals(View.VISIBLE, test.findViewById(R.id.image_1).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Passing the green step re-enables the button and relabels it for the red step; while the
        // dialog was open the button stayed disabled.
        Answers.pass();
        assertEquals("Red LED", press.getText().toString());
        assertTrue(press.isEnabled());

        press.performClick();
        assertEquals("Is the red LED on?", info.getText().toString());
        Answers.fail();
        assertTrue(test.isFinishing());
        assertEquals(5, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }
}

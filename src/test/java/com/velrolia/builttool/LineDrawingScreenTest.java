/*
 * Checks LineDrawingTest, which begins only after a first touch on its opening image. The touch
 * opens an instruction dialog and shows the next image, and the dialog closes after three seconds,
 * leaving a drawing surface. With the default time limit, a pass view and a dialog follow, and the
 * screen ends with the request index as result_index. With isTimeLimit false nothing asks, even a
 * minute later.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(VendorTestRunner.class)
public class LineDrawingScreenTest {
    /**
     * Builds the screen from the given intent and sends one ACTION_DOWN at (100, 100) to image0,
     * which is how every test in this class starts the screen.
     */
    private static LineDrawingTest touched(Intent intent) {
        LineDrawingTest test = Robolectric.buildActivity(LineDrawingTest.class, intent).setup().get();
        long now = SystemClock.uptimeMillis();
        test.findViewById(R.id.image0).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
        return test;
    }

    @Test
    public void firstTouchShowsTheInstructionThenTheSurfaceThenAsks() {
        LineDrawingTest test = touched(new Intent().putExtra("request_index", 2));
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertTrue(instruction.isShowing());
        assertEquals("Draw along all four edges of the screen.",
                ((TextView) instruction.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, test.findViewById(R.id.image1).getVisibility());

        // The looper clock moves three seconds here and fifteen more below, so the question must
        // appear no later than 18 seconds after the touch.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(instruction.isShowing());
        assertNotNull(test.findViewById(R.id.myGestures1));

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, test.findViewById(R.id.pass_info).getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.pass();
        assertEquals(2, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }

    @Test
    public void untimedNeverAsks() {
        // No request_index here, and 60 idle seconds is well past the 18 that the timed case needs
        // to ask.
        LineDrawingTest test = touched(new Intent().putExtra("isTimeLimit", false));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNotNull(test.findViewById(R.id.myGestures1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(test.isFinishing());
    }
}

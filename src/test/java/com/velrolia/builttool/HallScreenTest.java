/*
 * Checks that HallTest asks pass or fail only once the power key was pressed and the screen came
 * back. A plain pause and resume shows no dialog. The key is consumed, and a stop, restart and
 * resume then brings the dialog. A Fail still returns index 11.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.velrolia.host.VendorTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(VendorTestRunner.class)
public class HallScreenTest {
    @Test
    public void powerKeyThenResumeAsksPassOrFail() {
        ActivityController<HallTest> controller = Robolectric.buildActivity(HallTest.class,
                new Intent().putExtra("request_index", 11)).setup();
        HallTest test = controller.get();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        assertTrue(test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
        controller.pause().stop().restart().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.fail();
        assertEquals(11, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
    }
}

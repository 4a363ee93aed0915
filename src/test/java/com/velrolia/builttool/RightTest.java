/*
 * Checks Right, a screen with Accept and Cancel: Accept starts HardwareTest in a new task and
 * finishes, and Cancel finishes without starting anything.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrolia.host.VendorTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(VendorTestRunner.class)
public class RightTest {
    @Test
    public void acceptStartsTheTestListAndCloses() {
        Right right = Robolectric.setupActivity(Right.class);
        right.findViewById(R.id.accept_button).performClick();

        Intent started = shadowOf(right).getNextStartedActivity();
        assertEquals(HardwareTest.class.getName(), started.getComponent().getClassName());
        // The mask only requires FLAG_ACTIVITY_NEW_TASK to be among the flags; other flags may be
        // set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(right.isFinishing());
    }

    @Test
    public void cancelOnlyCloses() {
        Right right = Robolectric.setupActivity(Right.class);
        right.findViewById(R.id.cancel_button).performClick();

        assertNull(shadowOf(right).getNextStartedActivity());
        assertTrue(right.isFinishing());
    }
}

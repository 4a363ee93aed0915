/*
 * Checks MoreTest, a list of three boxes in which checking one unchecks the others. Run starts the
 * checked item with a plain start, not for a result, and unchecks it. The touch item,
 * LineDrawingTest, gets isTimeLimit false, BatteryTest gets no such extra, and Back finishes the
 * screen.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velrolia.host.VendorTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(VendorTestRunner.class)
public class MoreListTest {
    private final MoreTest more = Robolectric.setupActivity(MoreTest.class);

    @Test
    public void checkingOneBoxUnchecksTheOthers() {
        assertEquals(3, more.mCheckBox.length);
        more.mCheckBox[0].performClick();
        more.mCheckBox[2].performClick();
        assertFalse(more.mCheckBox[0].isChecked());
        assertTrue(more.mCheckBox[2].isChecked());
        assertEquals("Safe mode", more.mCheckBox[2].getText().toString());
    }

    @Test
    public void runStartsTheCheckedItem() {
        more.mCheckBox[1].performClick();
        more.findViewById(R.id.run).performClick();
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(BatteryTest.class.getName(), started.getComponent().getClassName());
        // Only the touch item adds isTimeLimit; LineDrawingScreenTest shows that false there means
        // that screen never asks for an answer.
        assertFalse(started.hasExtra("isTimeLimit"));
        assertFalse(more.mCheckBox[1].isChecked());
    }

    @Test
    public void runStartsTheTouchItemUntimed() {
        more.mCheckBox[0].performClick();
        more.findViewById(R.id.run).performClick();
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(LineDrawingTest.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("isTimeLimit", true));
    }

    @Test
    public void backCloses() {
        more.findViewById(R.id.back).performClick();
        assertTrue(more.isFinishing());
    }
}

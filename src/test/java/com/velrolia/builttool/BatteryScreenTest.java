/*
 * Drives BatteryTest through its three instruction pages and the one-hour run with the charger
 * unplugged. The battery is faked with an ACTION_BATTERY_CHANGED broadcast that carries level and
 * plugged. In these tests a full battery that ends at 71 % passes and one at 69 % fails, plugging
 * in during the run stops it, and a battery below full never starts it.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(VendorTestRunner.class)
public class BatteryScreenTest {
    private BatteryTest test;

    private void battery(int level, int plugged) {
        // Sticky, so a receiver registered after the send still gets it; idling delivers it to
        // receivers already registered.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("plugged", plugged));
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) test.findViewById(id)).getText().toString();
    }

    /** Opens the screen on the given battery and pages with Back to the run stage. */
    private void startRun(int level, int plugged) {
        battery(level, plugged);
        // The battery is set before opening so the screen sees it from the start.
        test = Robolectric.setupActivity(BatteryTest.class);
        ShadowLooper.idleMainLooper();
        test.onBackPressed();
        assertEquals("Step 1: charge the battery to 100 %.", text(R.id.battery_dec1));
        assertEquals(View.GONE, test.findViewById(R.id.battery_dec2).getVisibility());
        test.onBackPressed();
        assertEquals("Step 2: unplug the charger when the battery is full.", text(R.id.battery_dec1));
        test.onBackPressed();
        assertEquals("The test runs for one hour with the charger unplugged.", text(R.id.info));
    }

    @Test
    public void fullAndUnpluggedRunsAnHourAndPasses() {
        startRun(100, 0);
        // The countdown starts at one hour: one second in, it reads 00:59:59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Remaining Time 00:59:59", text(R.id.cutdown_time_info));
        battery(71, 0);
        // The level drop comes mid-run; 1 + 3599 seconds makes the full hour, and the end result
        // reflects the latest level.
        ShadowLooper.idleMainLooper(3599, TimeUnit.SECONDS);
        assertEquals("Remaining Time 00:00:00", text(R.id.cutdown_time_info));
        assertEquals("PASS", text(R.id.result_info));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Answers.pass();
        assertTrue(test.isFinishing());
    }

    @Test
    public void endsInFailBelowSeventyPercent() {
        startRun(100, 0);
        battery(69, 0);
        ShadowLooper.idleMainLooper(3600, TimeUnit.SECONDS);
        assertEquals("FAIL", text(R.id.result_info));
    }

    @Test
    public void pluggingInDuringTheRunStopsItWithThePrompt() {
        startRun(100, 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A nonzero plugged value means a charger is attached.
        battery(100, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unplug the charger to run the test.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, test.findViewById(R.id.cutdown_time_info).getVisibility());
        // No result appears even after a full hour, because the run was stopped.
        ShadowLooper.idleMainLooper(3600, TimeUnit.SECONDS);
        assertEquals(View.GONE, test.findViewById(R.id.result_info).getVisibility());
    }

    @Test
    public void notFullAsksToChargeFirst() {
        // Level 50 gives the charge prompt instead of a countdown.
        startRun(50, 0);
        assertEquals("Charge the battery to 100 % first.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(3600, TimeUnit.SECONDS);
        assertFalse(test.findViewById(R.id.result_info).getVisibility() == View.VISIBLE);
    }
}

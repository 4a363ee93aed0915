/*
 * Opens each instruction screen with request index 12 and pages through it with Back. It then
 * checks the intent the screen starts, the result it sets and that it finishes.
 * getNextStartedActivity returns the oldest intent not yet read, so each test sees what its own
 * screen started. The hardware information and software version screens start their target on
 * open, before any Back.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.velrolia.host.VendorTestRunner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The screens that guide the tester with Back and hand over to a system screen. */
@RunWith(VendorTestRunner.class)
public class InstructionScreensTest {
    /**
     * setup runs create, start and resume; the index comes back in the result for
     * assertResultIndex.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("request_index", 12)).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the shadow after the screen has finished, unlike AgpsAtFinish.
     */
    private static void assertResultIndex(Activity screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(12, shadowOf(screen).getResultIntent().getIntExtra("result_index", -1));
    }

    /** Keeps the result as it stands when finish() runs: that is what Android hands the caller. */
    public static class AgpsAtFinish extends AgpsTest {
        int resultCode;
        Intent resultData;

        @Override
        public void finish() {
            // Read before super.finish, so the values are those set by the time finish is called.
            resultCode = shadowOf(this).getResultCode();
            resultData = shadowOf(this).getResultIntent();
            super.finish();
        }
    }

    @Test
    public void agpsOpensTheLocationSettings() {
        // Opened through the subclass so that the finish override runs.
        AgpsAtFinish screen = open(AgpsAtFinish.class);
        screen.onBackPressed();
        assertEquals("Step 2: check that the location is found. Press Back to open the location settings.",
                text(screen, R.id.info));
        assertFalse(shows(screen, R.id.info_step1));
        assertTrue(shows(screen, R.id.info_step2));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, screen.resultCode);
        assertEquals(12, screen.resultData.getIntExtra("result_index", -1));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", started.getAction());
        // The location settings intent carries isBuilttool set to true.
        assertTrue(started.getBooleanExtra("isBuilttool", false));
    }

    @Test
    public void bluetoothOpensSettings() {
        BluetoothTest screen = open(BluetoothTest.class);
        screen.onBackPressed();
        assertFalse(shows(screen, R.id.info_1));
        assertTrue(shows(screen, R.id.info_2));
        assertEquals("Step 2: turn Bluetooth on and check that nearby devices are found. Press Back to open Settings.",
                text(screen, R.id.BT_Ins));
        screen.onBackPressed();
        assertResultIndex(screen);
        // Bluetooth hands over to the main settings screen, not a Bluetooth page.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wlanOpensSettings() {
        WlanTest screen = open(WlanTest.class);
        screen.onBackPressed();
        assertEquals("Step 2: turn WLAN on and check that networks are found. Press Back to open Settings.",
                text(screen, R.id.info));
        assertFalse(shows(screen, R.id.image_1));
        assertTrue(shows(screen, R.id.image_2));
        assertTrue(shows(screen, R.id.info_step2));
        screen.onBackPressed();
        assertResultIndex(screen);
        assertEquals("android.settings.SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void liveCallOpensTheTouchDialer() {
        LiveCallTest screen = open(LiveCallTest.class);
        screen.onBackPressed();
        assertEquals("Step 2: make a call. Press Back to open the dialer.", text(screen, R.id.info));
        screen.onBackPressed();
        assertEquals("com.android.phone.action.TOUCH_DIALER",
                shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nfcOpensTheWirelessSettingsAndPromptsThreeSecondsLater() {
        NfcTest screen = open(NfcTest.class);
        screen.onBackPressed();
        assertEquals("Step 2: hold an NFC tag to the back of the phone.", text(screen, R.id.info));
        assertEquals("The phone reads the tag.", text(screen, R.id.info_step1));
        screen.onBackPressed();
        assertEquals("Step 3: check the tag content.", text(screen, R.id.info));
        assertEquals("Press Back to open the wireless settings.", text(screen, R.id.info_step1));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started.getAction());
        assertTrue(started.getBooleanExtra("isBuilttool", false));
        // 2900 ms after handing over there is no toast; at 3000 ms the prompt appears.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Turn NFC on here, then press Back to return to the tests.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdCardStartsTheCameraTestByName() {
        SDTest screen = open(SDTest.class);
        screen.onBackPressed();
        assertEquals("Step 2: take a picture and check it is saved. Press Back to open the camera test.",
                text(screen, R.id.camera_Ins));
        assertFalse(shows(screen, R.id.info_step1));
        assertTrue(shows(screen, R.id.info_step2));
        screen.onBackPressed();
        assertResultIndex(screen);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Started by class name with FLAG_ACTIVITY_NEW_TASK rather than by action.
        assertEquals("com.velrolia.builttool.CameraTest", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sdCardClosesWhenNoCameraTestIsInstalled() {
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves, as happens here; the screen still sets its result and
        // finishes, but nothing is recorded as started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SDTest screen = open(SDTest.class);
        screen.onBackPressed();
        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertResultIndex(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void safeModeShowsItsStepsThenCloses() {
        SafeModeTest screen = open(SafeModeTest.class);
        screen.onBackPressed();
        // The first Back swaps the two intro texts for three step texts and does not finish; the
        // second Back does.
        assertFalse(shows(screen, R.id.Safemode_Ins1));
        assertFalse(shows(screen, R.id.Safemode_Ins2));
        assertTrue(shows(screen, R.id.SafemodeStep_Ins1));
        assertTrue(shows(screen, R.id.SafemodeStep_Ins2));
        assertTrue(shows(screen, R.id.SafemodeStep_Ins3));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hardwareInformationOpensTheMakersStatusScreen() {
        HardwareInformationTest screen = open(HardwareInformationTest.class);
        // Started during setup itself, with no Back pressed.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.settings", started.getComponent().getPackageName());
        // An explicit component in the settings package, not an action.
        assertEquals("com.mediatek.settings.deviceinfo.StatusGemini", started.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void softwareVersionOpensTheDeviceInfo() {
        SoftwareVersionTest screen = open(SoftwareVersionTest.class);
        assertEquals("android.settings.DEVICE_INFO_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }
}

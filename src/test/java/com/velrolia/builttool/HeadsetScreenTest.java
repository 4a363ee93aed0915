/*
 * Drives HeadsetTest, opened with index 7, through plug-in, hook key, tone and a record-and-play
 * step, with headset plug broadcasts sent through the screen. The flag is up on open and down once
 * the hook key has been handled. Destroying the screen removes the recording.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrolia.host.VendorFramework;
import com.velrolia.host.VendorTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(VendorTestRunner.class)
public class HeadsetScreenTest {
    private ActivityController<HeadsetTest> controller;
    private HeadsetTest test;

    @Before
    public void setUp() {
        // Every fake clip is 1000 ms, so one idle second lets the tone or playback finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(HeadsetTest.class,
                new Intent().putExtra("request_index", 7)).setup();
        test = controller.get();
    }

    /**
     * State 1 means plugged in and 0 means unplugged; idling lets the screen's receiver handle it.
     */
    private void plug(int state) {
        test.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        ShadowLooper.idleMainLooper();
    }


    private boolean shows(int id) {
        return test.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        test.findViewById(id).performClick();
    }

    /** From the start to the headset tone step, the headset plugged in after the start. */
    private void toToneStep() {
        test.onBackPressed();
        assertTrue(shows(R.id.HST_Ins2));
        plug(1);
        assertTrue(shows(R.id.HST_Ins3));
        // ACTION_UP of the hook key is what moves this step on; after it the result view shows.
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        assertTrue(shows(R.id.HST_Result5));
        assertFalse(VendorFramework.testFlag);
        Answers.pass();
        assertTrue(shows(R.id.HST_Ins4));
        test.onBackPressed();
        assertTrue(shows(R.id.headset_Title));
    }

    @Test
    public void runsPlugHookToneAndRecordingToItsResult() {
        assertTrue(VendorFramework.testFlag);
        toToneStep();
        click(R.id.headset_Title);
        assertTrue(test.myPlayer1.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Answers.pass();

        assertTrue(shows(R.id.rec_btn));
        click(R.id.rec_btn);
        // The screen's own Recorder writes the file, but playback below goes through the screen's
        // myPlayer1, not the recorder's player.
        File recording = test.mRecorder.mSampleFile;
        assertEquals(recording.getAbsolutePath(), shadowOf(test.mRecorder.mRecorder).getOutputPath());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(R.id.stop_btn);
        click(R.id.play_btn);
        assertEquals(DataSource.toDataSource(recording.getAbsolutePath()),
                shadowOf(test.myPlayer1).getDataSource());
        assertTrue(test.myPlayer1.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(R.id.stop_btn);
        Answers.pass();

        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertEquals(7, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));
        // Destroying the screen deletes the recording.
        controller.pause().stop().destroy();
        assertFalse(recording.exists());
    }

    @Test
    public void aHeadsetAlreadyInGoesToTheHookStepAndBackAsksPassOrFail() {
        // With a headset already in before the first Back, the screen skips the plug page and goes
        // straight to the hook step.
        plug(1);
        test.onBackPressed();
        assertTrue(shows(R.id.HST_Ins3));
        assertEquals("Press the hook key on the headset.",
                ((TextView) test.findViewById(R.id.HST_Ins3)).getText().toString());
        // Back on the hook step asks pass or fail.
        test.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shows(R.id.HST_Result5));
    }

    @Test
    public void headsetButtonWithoutAHeadsetAsksToPlugItIn() {
        toToneStep();
        // Unplugging after reaching the tone step makes the tone button show a prompt instead of
        // playing.
        plug(0);
        click(R.id.headset_Title);
        assertFalse(test.myPlayer1.isPlaying());
        assertEquals("Plug the headset in.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

/*
 * Drives AudioTest, opened with request index 6, through its receiver, speaker and two microphone
 * steps. Between steps it checks the audio mode, the ForceUseSpecificMic parameter, a system
 * property and VendorFramework.testFlag, and it answers each pass/fail dialog through Answers.
 * Steps move forward by clicks and by idling the main looper for the fake time a clip or a
 * recording needs. Further tests cover a plugged headset on the receiver step, Back while the tone
 * plays, and Recorder.delete.
 */
package com.velrolia.builttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemProperties;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(VendorTestRunner.class)
public class AudioScreenTest {
    private AudioManager audio;
    private ActivityController<AudioTest> controller;
    private AudioTest test;

    @Before
    public void setUp() {
        // Gives every fake MediaPlayer a 1000 ms clip, so idling one second lets playback reach
        // its end and fire completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // setup runs create, start and resume, so the screen is ready for clicks; the result must
        // hand back this index 6.
        controller = Robolectric.buildActivity(AudioTest.class,
                new Intent().putExtra("request_index", 6)).setup();
        test = controller.get();
    }


    private void click(int id) {
        test.findViewById(id).performClick();
    }

    /**
     * One microphone step: checks the title and the mic parameter for this step, records, plays
     * back from the same file the recorder wrote, then passes.
     */
    private void micStep(String title, String mic) {
        assertEquals(title, ((TextView) test.findViewById(R.id.mic_title)).getText().toString());
        assertEquals(mic, shadowOf(audio).getParameter("ForceUseSpecificMic"));
        click(R.id.rec);
        Recorder recorder = test.mRecorder;
        String recording = recorder.mSampleFile.getAbsolutePath();
        assertEquals(recording, shadowOf(recorder.mRecorder).getOutputPath());
        // After five fake seconds the recorder is already null, so the screen ends the recording
        // by itself within that time.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(recorder.mRecorder);
        click(R.id.stop);
        assertEquals(View.VISIBLE, test.findViewById(R.id.play).getVisibility());
        click(R.id.play);
        assertEquals(DataSource.toDataSource(recording), shadowOf(recorder.mPlayer).getDataSource());
        assertTrue(recorder.mPlayer.isPlaying());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        click(R.id.stop);
        Answers.pass();
    }

    @Test
    public void runsReceiverSpeakerAndBothMicsToItsResult() {
        // Opening the screen already sets the property to "1" and raises the flag.
        assertEquals("1", SystemProperties.get("sys.midtest_receiver.vol"));
        assertTrue(VendorFramework.testFlag);

        // The first Back leaves the intro page for the receiver step.
        test.onBackPressed();
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        click(R.id.button);
        assertTrue(test.myPlayer1.isPlaying());
        assertEquals(View.VISIBLE, test.findViewById(R.id.audio_Result).getVisibility());
        // One second outlasts the 1000 ms clip; once it ends, the mode falls back to MODE_NORMAL.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        // A Fail on the receiver step still moves on to the speaker step, and the run still ends
        // with RESULT_OK.
        Answers.fail();

        assertEquals("Press Play and listen to the speaker.",
                ((TextView) test.findViewById(R.id.info)).getText().toString());
        click(R.id.button);
        assertTrue(test.myPlayer1.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Answers.pass();

        micStep("Microphone 1: press Rec and speak.", "1");
        micStep("Microphone 2: press Rec and speak.", "2");
        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        assertEquals(6, shadowOf(test).getResultIntent().getIntExtra("result_index", -1));

        // Pausing undoes what opening set: the property and the mic parameter go to "0" and the
        // flag drops.
        controller.pause();
        assertEquals("0", SystemProperties.get("sys.midtest_receiver.vol"));
        assertEquals("0", shadowOf(audio).getParameter("ForceUseSpecificMic"));
        assertFalse(VendorFramework.testFlag);
    }

    @Test
    public void receiverStepAsksToRemoveAPluggedHeadset() {
        test.onBackPressed();
        // Sent through the screen so that its headset receiver sees state 1, meaning plugged in.
        test.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        click(R.id.button);
        assertFalse(test.myPlayer1.isPlaying());
        assertEquals("Remove the headset first.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backDuringTheReceiverStepAsksPassOrFailThenLeaves() {
        test.onBackPressed();
        click(R.id.button);
        // Back while the tone plays stops it and shows the pass/fail dialog; a second Back closes
        // the screen.
        test.onBackPressed();
        assertFalse(test.myPlayer1.isPlaying());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        test.onBackPressed();
        assertTrue(test.isFinishing());
    }

    @Test
    public void recorderDeleteRemovesTheRecording() {
        Recorder recorder = new Recorder();
        // The screen serves only as the Context whose cache directory holds the file.
        recorder.startRecording(test);
        File recording = recorder.mSampleFile;
        assertTrue(recording.exists());
        recorder.delete();
        assertFalse(recording.exists());
        assertNull(recorder.mRecorder);
    }
}

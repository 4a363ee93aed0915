/*
 * Wraps one MediaRecorder and one MediaPlayer around a single cache file: startRecording writes
 * the microphone to it, startPlayback plays it back, and each start first calls stop, so recording
 * and playback never run at once. The file is created by the first recording and reused by later
 * ones until delete removes it. Each of the two fields is released and set back to null when its
 * step ends or fails, so null means idle.
 */
package com.velrolia.builttool;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a sample file and plays that file back, for the mic steps of
 * AudioTest and HeadsetTest.
 */
public class Recorder implements MediaPlayer.OnCompletionListener {
    static final String TAG = "Recorder";
    /**
     * Null until the first startRecording and again after delete; otherwise it keeps the same file
     * across recordings.
     */
    File mSampleFile = null;
    MediaRecorder mRecorder = null;
    MediaPlayer mPlayer = null;

    public void startRecording(Context context) {
        // Ends any running recording or playback before a new recorder is built, so the two never
        // touch the file together.
        stop();
        try {
            // The file is reused, so each new recording overwrites the previous one.
            if (mSampleFile == null) {
                mSampleFile = File.createTempFile("recording", ".3gpp", context.getCacheDir());
            }
            mRecorder = new MediaRecorder();
            // MediaRecorder needs these calls in this order (source, format, encoder, output file,
            // prepare, start); any other order throws IllegalStateException, which is caught
            // below.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record: " + e);
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void startPlayback() {
        stop();
        // With no recording yet there is nothing to play; both fields stay null.
        if (mSampleFile == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mSampleFile.getAbsolutePath());
            // Lets a clip that plays to its end release the player through onCompletion.
            mPlayer.setOnCompletionListener(this);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot play: " + e);
            // Cleared so that stopPlayback skips this player.
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Stops whichever of recording or playback runs. */
    public void stop() {
        if (mRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example right after start; the error is logged and the recorder is still
                // released.
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "recording too short: " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
        stopPlayback();
    }

    /** Stops and removes the sample file. */
    public void delete() {
        stop();
        if (mSampleFile != null) {
            mSampleFile.delete();
        }
        mSampleFile = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs when the clip ends and releases the player as if stop had been pressed.
        stopPlayback();
    }
}

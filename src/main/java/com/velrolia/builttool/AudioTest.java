/*
 * Runs a sequence of audio checks in one activity: a clip played in call mode on the voice-call
 * stream, a clip played on the music stream, then one or two microphone record-and-replay rounds.
 * Each stage swaps the content view, rebinds the view fields and replaces mDialog with a pass/fail
 * dialog whose two buttons both lead to the next stage. The first stage is entered from the back
 * key, tracked by clickBack, and the last stage ends with finishTest. Audio mode, the
 * ForceUseSpecificMic parameter and, when useMaxVol is set, stream volumes change per stage and
 * are put back in onPause and onDestroy.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;
import android.view.IWindowManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AudioTest extends Activity implements View.OnClickListener {
    static final String TAG = "AudioTest";
    static final String TAG_SPEAKER = "AudioTest-SpeakerTest";
    static final String TAG_RECEIVER = "AudioTest-ReceiverTest";
    static final String TAG_MIC = "MicTest";
    private Context mContext;
    private ImageView mImageView;
    private TextView mInfo;
    private TextView mAudio_Result;
    private Button mButton;
    private AlertDialog mDialog;
    private AlertDialog mDialog2;
    /**
     * Back-key stage counter: 0 before ReceiveTest, set to 1 by ReceiveTest, raised to 2 by the
     * next back press, after which back ends the test.
     */
    private int clickBack = 0;
    /**
     * Written only by PhoneAppBroadcastReceiver, so it stays false until ReceiveTest registers
     * that receiver.
     */
    private boolean mIsHeadsetPlugged;

    /**
     * Audio mode saved by ReceiveTest before it switches to MODE_IN_CALL; while still 0, the
     * restores in onPause and onDestroy set mode 0, which is AudioManager.MODE_NORMAL.
     */
    private int mPreMode = 0;
    AudioManager am;
    boolean mSampleInterrupted = false;
    String mErrorUiMessage = null; // Message for why the sample take failed.

    /**
     * Player of the current playback stage; SpeakerTest replaces the ReceiveTest player with its
     * own.
     */
    public MediaPlayer myPlayer1 = null;
    
    /**
     * Stays null until ReceiveTest registers it, so onDestroy unregisters only when a registration
     * happened.
     */
    private BroadcastReceiver mReceiver=null;

    private Button mRecBtn;
    private Button mStopBtn;
    private Button mPlayBtn;
    TextView mInfo0;
    TextView mInfo1;
    TextView mInfo2;
    TextView mInfo3;
    TextView mMicTitleView;
    TextView mInfoView;
    TextView mMainView;
    /**
     * Created anew by each microphone stage; onDestroy stops it only if a microphone stage ran.
     */
    Recorder mRecorder;
    /**
     * Tells the shared 5-second task and the stop button whether the current round is recording
     * (false) or replaying (true).
     */
    boolean mIsPlayback = false;
    /**
     * When true, stages raise streams to their maximum, and the volumes saved in mSystemVol and
     * mSystemVolVoice are written back on pause and destroy.
     */
    boolean useMaxVol = false;
    private int testNum = 1;
    /**
     * Chooses whether the first microphone round leads on to Mic2Test or straight to finishTest.
     */
    private boolean testMic2 = true;

    private int mSystemVol = 0;
    private int mSystemVolVoice = 0;
    
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public void onCreate(Bundle icycle) {
        super.onCreate(icycle);
        setContentView(R.layout.audio_test);
        mContext = AudioTest.this;
        // Keeps the display on during the timed playback and recording rounds, which run without
        // touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set to 1 here and in onResume and back to 0 in onPause and onDestroy, so it reads 1 only
        // while this screen is in the foreground.
        SystemProperties.set("sys.midtest_receiver.vol","1");
        clickBack = 0;
        Log.i(TAG,"testMic2 = " + testMic2);
    }

    public void onClick(View button) {
        if(button.isEnabled())
        {Log.e(TAG, "onClick"+mIsHeadsetPlugged);
        switch (button.getId()) {
            case R.id.button:
                // In the ReceiveTest stage a plugged headset blocks playback and shows the
                // remove_headset dialog instead; the user presses again once it is unplugged.
                if(mIsHeadsetPlugged){
                    mDialog.show();
                }else{
                    mAudio_Result.setVisibility(View.VISIBLE);
                    mInfo.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mButton.setVisibility(View.GONE);
                // Playback runs on; the completion listener set in ReceiveTest carries the flow to
                // the verdict dialog.
                myPlayer1.start();}
            break;
        }
        }
    }

    @Override
    protected void onResume() {
        SystemProperties.set("sys.midtest_receiver.vol","1");
        // Set on resume and cleared on pause, so the window manager test flag is held only while
        // this screen is in front.
        setTestFlag(true);
        super.onResume();
    }

    /**
     * Reaches the window manager service through its binder interface; a denied call or a remote
     * failure is only logged, so the stage carries on either way.
     */
    private void setTestFlag(boolean testFlag) {
        IWindowManager mWm = IWindowManager.Stub.asInterface(
                ServiceManager.getService(Context.WINDOW_SERVICE));

        try {
            mWm.setTestFlag(testFlag);
            Log.d(TAG, "set test flag");
        } catch (SecurityException e) {
            Log.e(TAG, "unexpected security exception");
        } catch (RemoteException e) {
            Log.e(TAG, "unexpected remote exception");
        }
    }

    @Override
    protected void onPause() {
        SystemProperties.set("sys.midtest_receiver.vol","0");
        // am is assigned only by the stage methods, so a pause before ReceiveTest has to fetch it
        // here.
        if(am == null){
            am = (AudioManager) getSystemService(AUDIO_SERVICE);
        }   

        // Puts back the mode saved before MODE_IN_CALL, since a mode left in call state would
        // outlive this screen.
        am.setMode(mPreMode);
        // Clears the value 1 or 2 that the microphone stages set.
        am.setParameters("ForceUseSpecificMic=0");
        if(useMaxVol){
            am.setStreamVolume(AudioManager.STREAM_MUSIC  ,mSystemVol,0);
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL  ,mSystemVolVoice,0);
        }
        setTestFlag(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (myPlayer1 != null) {
            myPlayer1.stop();
            myPlayer1.release();
        }
       if (mReceiver != null) {
                unregisterReceiver(mReceiver);
       }
        // Drops a pending 5-second task so it cannot reach the recorder and views after
        // destruction.
        mHandler.removeCallbacks(task);
        if(mRecorder !=null){
            mRecorder.stop();
        }
        SystemProperties.set("sys.midtest_receiver.vol","0");
        if(am == null) {
            am = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        
        am.setMode(mPreMode);
        am.setParameters("ForceUseSpecificMic=0");
        if(useMaxVol){
            am.setStreamVolume(AudioManager.STREAM_MUSIC  ,mSystemVol,0);
            am.setStreamVolume(AudioManager.STREAM_VOICE_CALL  ,mSystemVolVoice,0);
        }
        super.onDestroy();
    }

    /**
     * First stage, entered from the back key: binds this activity as the button listener, prepares
     * the rcvtest clip, saves the audio mode and switches to MODE_IN_CALL, builds the headset and
     * verdict dialogs, and registers the headset receiver. clickBack becomes 1 so later back
     * presses take the next branch instead of entering this stage again.
     */
    public void ReceiveTest() {
        setContentView(R.layout.receive_test);
        
        mImageView = (ImageView) findViewById(R.id.nearear);
        mButton = (Button) findViewById(R.id.button);
        mInfo = (TextView) findViewById(R.id.info);
        mAudio_Result = (TextView) findViewById(R.id.audio_Result);
        mButton.setOnClickListener(this);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        // MediaPlayer.create returns a prepared player, so start() can be called straight from the
        // button.
        myPlayer1=MediaPlayer.create(this,R.raw.rcvtest);
        clickBack = 1;
        try {
            // The mode is read before the switch so the completion listener, onPause and onDestroy
            // can restore it.
            mPreMode = am.getMode();
            // During this stage the volume keys adjust the voice-call stream the clip is heard on.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            am.setMode(AudioManager.MODE_IN_CALL);
            mSystemVolVoice = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int vol_max = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            Log.d(TAG,"voice call volume: " + mSystemVolVoice + " max is " + vol_max);
            if(useMaxVol){
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL,vol_max,0);
            }
            mSystemVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            vol_max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if(useMaxVol){
                am.setStreamVolume(AudioManager.STREAM_MUSIC,vol_max,0);
            }
            Log.d(TAG,"music volume: " + mSystemVol + " max is " + vol_max);
            if (myPlayer1.isPlaying()) {
                myPlayer1.reset();
            }
            myPlayer1.setVolume(1, 1);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The saved mode is restored before the verdict dialog, so the speaker stage does not
        // begin in call mode.
        myPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                am.setMode(mPreMode);
                mDialog2.show();
            }
        });
        mDialog = new AlertDialog.Builder(mContext).setTitle(
                getString(R.string.remove_headset))
                .setPositiveButton(getString(R.string.Pass_msg),
                        new DialogInterface.OnClickListener() {

                            // Only closes the dialog; playback waits for a new button press with
                            // the headset removed.
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                
                            }
                        }).create();

        mDialog2 = new AlertDialog.Builder(mContext).setTitle(
                getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg),
                        new DialogInterface.OnClickListener() {

                            // Pass and fail both move on to SpeakerTest; the choice is not
                            // recorded.
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mAudio_Result.setVisibility(View.GONE);
                                SpeakerTest();
                            }
                        })
                .setNegativeButton(getString(R.string.Fail_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mAudio_Result.setVisibility(View.GONE);
                                SpeakerTest();

                            }
                        }).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog2.setCanceledOnTouchOutside(false);
                        // ACTION_HEADSET_PLUG is a sticky broadcast, so the last plug state is
                        // delivered right after registration and mIsHeadsetPlugged reflects a
                        // headset already in place.
                        mReceiver = new PhoneAppBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Second stage: plays the wavetest clip in normal mode with MyButtonListener handling the
     * start button, and its completion shows the verdict dialog leading to MicTest.
     */
    public void SpeakerTest() {
        setContentView(R.layout.speaker_test);
        MyButtonListener myButtonListener = new MyButtonListener();
        mButton = (Button) findViewById(R.id.button);
        mInfo = (TextView) findViewById(R.id.info);
        mAudio_Result = (TextView) findViewById(R.id.audio_Result);
        mButton.setOnClickListener(myButtonListener);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Volume keys now adjust the music stream, and normal mode takes audio out of the call
        // routing used before.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        am.setMode(AudioManager.MODE_NORMAL);
        // The receiver step's player is released before the speaker clip's player replaces it.
        myPlayer1.release();
        myPlayer1=MediaPlayer.create(this,R.raw.wavetest);
        myPlayer1.setVolume(1, 1);
        Log.i(TAG, "voice vol=" + am.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + " music vol=" + am.getStreamVolume(AudioManager.STREAM_MUSIC));
        try {
            if (myPlayer1.isPlaying()) {
                myPlayer1.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The listener reads mDialog only when the clip ends, by which time it holds the speaker
        // verdict dialog built below rather than the ReceiveTest one.
        myPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mDialog.show();
            }
        });

        mDialog = new AlertDialog.Builder(mContext).setTitle(
                getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                mAudio_Result.setVisibility(View.GONE);
                                MicTest();
                            }
                        })
                .setNegativeButton(getString(R.string.Fail_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                
                                mAudio_Result.setVisibility(View.GONE);
                                MicTest();
                            }
                        }).create();
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Third stage: a fresh Recorder records and replays with ForceUseSpecificMic=1, and its
     * verdict dialog leads to Mic2Test when testMic2 is set, otherwise to finishTest.
     */
    public void MicTest() {
        setContentView(R.layout.micphone);
        MyButtonListener myButtonListener = new MyButtonListener();
        mRecorder = new Recorder();
        
        mImageView = (ImageView) findViewById(R.id.image);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        mRecBtn = (Button) findViewById(R.id.rec);
        mStopBtn = (Button) findViewById(R.id.stop);
        mPlayBtn = (Button) findViewById(R.id.play);
        mMicTitleView = (TextView) findViewById(R.id.mic_title);
        mInfo0 = (TextView) findViewById(R.id.info_0);
        mInfo1 = (TextView) findViewById(R.id.info_1);
        mInfo2 = (TextView) findViewById(R.id.info_2);
        mInfo3 = (TextView) findViewById(R.id.info_3);
        
        mRecBtn.setOnClickListener(myButtonListener);
        mStopBtn.setOnClickListener(myButtonListener);
        mPlayBtn.setOnClickListener(myButtonListener);
        
        mMicTitleView.setText(getString(R.string.audio_Ins7));
        // Stays in force until Mic2Test sets 2 or onPause and onDestroy reset it to 0.
        am.setParameters("ForceUseSpecificMic=1");
        mDialog = new AlertDialog.Builder(mContext).setTitle(
                getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Both verdicts take the same branch; only testMic2 decides
                                // whether a second microphone round follows.
                                if(testMic2){
                                    Mic2Test();
                                }else{
                                    finishTest();
                                    mStopBtn.setVisibility(View.GONE);
                                    mInfo0.setVisibility(View.GONE);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.Fail_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                             
                                if(testMic2){
                                    Mic2Test();
                                }else{
                                    finishTest();
                                    mStopBtn.setVisibility(View.GONE);
                                }
                            }
                        }).create();
        mDialog.setCanceledOnTouchOutside(false);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Overwrites the music volume saved in ReceiveTest, so the reading taken by the latest
        // stage is the one restored.
        mSystemVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int vol_max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(useMaxVol){
            am.setStreamVolume(AudioManager.STREAM_MUSIC,vol_max,0);
        }
    }
    
    /**
     * Repeats the microphone stage on the same layout with ForceUseSpecificMic=2. mIsPlayback is
     * cleared because the first round left it true after its replay, and either verdict ends the
     * test.
     */
    public void Mic2Test() {
        setContentView(R.layout.micphone);
        MyButtonListener myButtonListener = new MyButtonListener();
        mRecorder = new Recorder();
        mIsPlayback = false;
        mImageView = (ImageView) findViewById(R.id.image);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);

        mRecBtn = (Button) findViewById(R.id.rec);
        mStopBtn = (Button) findViewById(R.id.stop);
        mPlayBtn = (Button) findViewById(R.id.play);
        mMicTitleView = (TextView) findViewById(R.id.mic_title);
        mInfo0 = (TextView) findViewById(R.id.info_0);
        mInfo1 = (TextView) findViewById(R.id.info_1);
        mInfo2 = (TextView) findViewById(R.id.info_2);
        mInfo3 = (TextView) findViewById(R.id.info_3);

        mRecBtn.setOnClickListener(myButtonListener);
        mStopBtn.setOnClickListener(myButtonListener);
        mPlayBtn.setOnClickListener(myButtonListener);

        mMicTitleView.setText(getString(R.string.audio_Ins8));
        am.setParameters("ForceUseSpecificMic=2");
        mDialog = new AlertDialog.Builder(mContext).setTitle(
                getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                finishTest();
                                mStopBtn.setVisibility(View.GONE);
                                mInfo0.setVisibility(View.GONE);
                            }
                        })
                .setNegativeButton(getString(R.string.Fail_msg),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                finishTest();
                                mStopBtn.setVisibility(View.GONE);
                            }
                        }).create();
        mDialog.setCanceledOnTouchOutside(false);
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        mSystemVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int vol_max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(useMaxVol){
            am.setStreamVolume(AudioManager.STREAM_MUSIC,vol_max,0);
        }
    }
    /**
     * Finishes the test, returning RESULT_OK with the request index only when the caller
     * supplied one.
     */
    public void finishTest() {
        Intent intent = new Intent();
        // Example: launched with request_index 3, the caller gets RESULT_OK and result_index 3;
        // launched without it, -1 means no result is set.
        int request_index = getIntent().getIntExtra("request_index", -1);
        intent.putExtra("result_index", request_index);
        if(request_index!=-1){
            setResult(RESULT_OK, intent);
        }
        Log.d(TAG, "onClickPositiveButton"+request_index);
        finish();
    }

    /**
     * Back key moves between stages: at 0 it starts ReceiveTest, at 1 it stops any playing clip,
     * shows the ReceiveTest verdict dialog and moves to 2, and from 2 on it calls finishTest.
     * Example: three presses from launch give ReceiveTest, then the verdict dialog, then finish.
     */
    public void onBackPressed() {
        if(clickBack == 0 )
        {
            ReceiveTest();
        }
        else if(clickBack == 1) 
        {
            // The null check covers a player that is absent; a stopped clip still reaches the
            // verdict dialog.
            if(myPlayer1 != null) {
                if (myPlayer1.isPlaying()) {
                    myPlayer1.stop();
                }
            }
            mDialog2.show();
            clickBack ++ ; 
        }
        else
        {
            finishTest();
        }
    }

    /**
     * Shared 5-second end step for recording and replay: it stops the recorder, then shows the
     * stop button with a hint picked by mIsPlayback, audio_Ins4 after replay and audio_Ins6 after
     * recording.
     */
    private Runnable task = new Runnable() {  
           
            @Override  
            public void run() {  
                mRecorder.stop();
                 if(mIsPlayback){
                     mStopBtn.setVisibility(View.VISIBLE);
                     mInfo2.setVisibility(View.VISIBLE);
                     mInfo2.setText(R.string.audio_Ins4);
                }else{
                     mImageView.setVisibility(View.GONE);
                     mPlayBtn.setVisibility(View.GONE);
                     mStopBtn.setVisibility(View.VISIBLE);
                     mInfo1.setVisibility(View.GONE);
                     mInfo2.setVisibility(View.VISIBLE);
                     mInfo2.setText(R.string.audio_Ins6);
                     mInfo3.setVisibility(View.GONE);
                }
            }  
    };

    private Runnable show_dialog = new Runnable() {

            @Override
            public void run() {
                mDialog.show();
            }
    };
    
    /**
     * Button handler for the speaker and microphone stages; disabled buttons are ignored.
     */
    class MyButtonListener implements View.OnClickListener {
        public void onClick(View button) {
            if(button.isEnabled())
            {Log.e(TAG, "onClick"+mIsHeadsetPlugged);
            switch (button.getId()) {
                // Recording cannot be ended early: all controls are hidden and only the task
                // posted 5000 ms later stops it and brings back the stop button.
                case R.id.rec:
                    mMicTitleView.setVisibility(View.GONE);
                    mRecBtn.setVisibility(View.GONE);
                    mPlayBtn.setVisibility(View.GONE);
                    mStopBtn.setVisibility(View.GONE);
                    
                    mRecorder.startRecording(mContext);
                
                    mImageView.setImageResource(R.drawable.audiorec);
                    mImageView.setVisibility(View.VISIBLE);
                    mInfo1.setVisibility(View.VISIBLE);
                    mInfo2.setVisibility(View.GONE);
                    mInfo3.setVisibility(View.GONE);
                    
                    mHandler.postDelayed(task, 5000);  
                    break;
                    
                // After a recording round the stop button reveals play; after a replay round it
                // opens the verdict dialog. Example: rec, 5 s, stop, play, 5 s, stop, then the
                // dialog.
                case R.id.stop:
                    mInfo2.setVisibility(View.GONE);
                  
                    if(!mIsPlayback){
                        mStopBtn.setVisibility(View.GONE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                      
                    mImageView.setImageResource(R.drawable.nearear);
                        mImageView.setVisibility(View.VISIBLE);
                        mInfo3.setVisibility(View.VISIBLE);
                    }else{
                        mStopBtn.setVisibility(View.GONE);
                    mDialog.show();
                    }
                    break;
                // Marks the round as replay before posting the task, so the task shows the replay
                // hint and the next stop press shows the dialog.
                case R.id.play:

                    mImageView.setVisibility(View.GONE);
                    mIsPlayback = true;
                    mInfo0.setText(getString(R.string.audio_Result4));
                    mInfo0.setVisibility(View.VISIBLE);
                    mInfo1.setVisibility(View.GONE);
                    mInfo2.setVisibility(View.GONE);
                    mInfo3.setVisibility(View.GONE);
                    mPlayBtn.setVisibility(View.GONE);
                    mRecorder.startPlayback();
                    mHandler.postDelayed(task, 5000);
                    break;
                // Starts the speaker clip; its completion listener shows the speaker verdict
                // dialog.
                case R.id.button:
                    mAudio_Result.setVisibility(View.VISIBLE);
                    mInfo.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                    myPlayer1.start();
                    break;
                } // end switch
            }
        }
    }

    /**
     * Keeps mIsHeadsetPlugged in step with headset plug broadcasts: a state extra of 1 means
     * plugged, and a missing extra reads as 0, unplugged.
     */
    private class PhoneAppBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                mIsHeadsetPlugged = (intent.getIntExtra("state", 0) == 1);
                Log.d("AudioTest","Macle-get lock"+mIsHeadsetPlugged);
            }
        }
    }
    
}

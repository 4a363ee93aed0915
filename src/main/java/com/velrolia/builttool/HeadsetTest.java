/*
 * Runs a step-by-step headset check. Back presses, headset plug broadcasts, the headset hook key
 * and on-screen buttons drive it, and all of them share mStep as state. A back press at step 0
 * starts the test. A plug event, or a back press with the headset already in, moves to step 1,
 * where the hook key or back opens the pass/fail dialog. Each dialog answer advances mStep: step 2
 * plays a tone, step 3 records five seconds and plays them back, and the answer after that ends
 * the activity through finishTest().
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class HeadsetTest extends Activity implements  View.OnClickListener{
	static final String TAG = "HeadsetTest";
	AudioManager am;
	/**
	 * Set once step 2 is shown; after that every back press calls finishTest().
	 */
	public boolean isBackFinish  = false;

	/**
	 * Updated by the plug broadcast and read before the tone button plays and when back is pressed
	 * at step 0.
	 */
	private boolean mIsHeadsetPlugged;

	private TextView mDeclare_ins;
	private TextView mHST_dec1;
	private TextView mHST_dec2;
	private TextView mDeclare_NextStep2;
	private TextView mHST_Ins2;
	private TextView mHST_Ins3;
	private TextView mHST_Ins4;
	private TextView mHST_Ins9;
	private TextView mHST_Result2;
	private TextView mHST_Result3;
	private TextView mHST_Result4;
	private TextView mPressInfo;
	private TextView mHST_Result5;
	private Button mRecBtn;
	private Button mStopBtn;
	private Button mPlayBtn;
	private ImageView mImageView;
	private Button mHeadsetBtn;
	Recorder mRecorder;
	boolean mSampleInterrupted = false;
	String mErrorUiMessage = null; 
	/**
	 * Test stage: 0 intro, 1 waiting for the hook press, 2 tone playback, 3 microphone record and
	 * playback; values above 3 end the test.
	 */
	private int mStep = 0;
	private boolean mIsMicroPhone = false ;

	/**
	 * True until the recording has been played back; stop_btn uses it to choose between showing
	 * the play button and opening the pass/fail dialog.
	 */
	private boolean mIsMicRec = true;
	/**
	 * Set by the first back press; until then plug broadcasts only update the flags and change no
	 * views.
	 */
	private boolean mIsStartTest = false;
	/**
	 * Holds the tone player first and is replaced by a player for the recorded sample when
	 * play_btn is pressed; null if that replacement failed.
	 */
	public MediaPlayer myPlayer1 = null;
	/**
	 * One pass/fail dialog, shown after the hook press, after the tone and after recording
	 * playback.
	 */
	private AlertDialog mDialog2;

	private BroadcastReceiver mReceiver = null;
	private int mSystemVol = 0;
	
	/**
	 * Created on the main thread, so task runs there and may touch views.
	 */
	private Handler mHandler = new Handler();
	// Stops the 5 second recording and asks the user to stop the test step
	private Runnable task = new Runnable() {
		    public void run() { 
		    	mRecorder.stop();
		    	mHST_Result3.setVisibility(View.GONE);
		    	mStopBtn.setVisibility(View.VISIBLE);
				mPressInfo.setText(R.string.HST_Ins8);
				mPressInfo.setTextColor(Color.WHITE);
				mPressInfo.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.GONE);
		    } 
		};

	private void finishTest() {
        Intent intent = new Intent();
        // Defaults to -1 when the launcher passed no request_index; then no result is set and the
        // caller gets the activity's default cancelled result.
        int requestIndex = getIntent().getIntExtra("request_index", -1);
        intent.putExtra("result_index", requestIndex);
        if (requestIndex != -1) {
            setResult(Activity.RESULT_OK, intent);
        }
        Log.d(TAG, "destroy()" + requestIndex);
        finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate" + mStep);
		setContentView(R.layout.headset_test);
		mStep = 0;
		mImageView = (ImageView) findViewById(R.id.image);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mDeclare_ins = (TextView) findViewById(R.id.declare_ins);
		mHST_dec1 = (TextView) findViewById(R.id.HST_dec1);
		mHST_dec2 = (TextView) findViewById(R.id.HST_dec2);
		mDeclare_NextStep2 = (TextView) findViewById(R.id.declare_NextStep2);
		mHST_Ins4 = (TextView) findViewById(R.id.HST_Ins4);
		mHST_Ins2 = (TextView) findViewById(R.id.HST_Ins2);
		mHST_Ins3 = (TextView) findViewById(R.id.HST_Ins3);
		mHST_Ins4 = (TextView) findViewById(R.id.HST_Ins4);
		mHST_Ins9= (TextView) findViewById(R.id.HST_Ins9);
		mPressInfo = (TextView) findViewById(R.id.press_info);
		mHST_Result5 = (TextView) findViewById(R.id.HST_Result5);
		mHST_Result2 = (TextView) findViewById(R.id.HST_Result2);
		mHST_Result3 = (TextView) findViewById(R.id.HST_Result3);
		mHST_Result4 = (TextView) findViewById(R.id.HST_Result4);
		mHeadsetBtn = (Button) findViewById(R.id.headset_Title);
		mRecBtn = (Button) findViewById(R.id.rec_btn);
		mStopBtn = (Button) findViewById(R.id.stop_btn);
		mPlayBtn = (Button) findViewById(R.id.play_btn);

		mHeadsetBtn.setOnClickListener(this);
		mRecBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// MediaPlayer.create returns an already prepared player, so the tone button can call
		// start() without prepare().
		myPlayer1 = MediaPlayer.create(this, R.raw.wavetest);
		try {
			if (myPlayer1.isPlaying()) {			             	  	    
				myPlayer1.reset();  
			}
		} catch (IllegalStateException e1) {						 	
			e1.printStackTrace();	 							  
		}
		// The listener reads mDialog2 only when the tone ends, by which time the dialog has been
		// built below.
		myPlayer1.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				mHST_Result4.setVisibility(View.GONE);
				mDialog2.show();
			}
		});
		mRecorder = new Recorder();
		
	    // Either answer advances mStep by one: reaching 2 shows the insert image and instruction,
	    // reaching 3 shows the record button, and anything beyond ends the test.
	    mDialog2 = new AlertDialog.Builder(this).setTitle(getString(R.string.PassorFail_msg)).setPositiveButton(
	    		getString(R.string.Pass_msg), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    		mHST_Result5.setVisibility(View.GONE);
	    		mHST_Result2.setVisibility(View.GONE);
	    		mStep++;
	    		Log.d(TAG, "mStep"+mStep);
	    		if (mStep == 2) {
	    			mImageView.setImageResource(R.drawable.inserthst);
                    mImageView.setVisibility(View.VISIBLE);
	    			mHST_Ins4.setText(R.string.HST_Ins4);
	    			mHST_Ins4.setVisibility(View.VISIBLE);
	    		}
	    		else if(mStep == 3){
	    			mRecBtn.setVisibility(View.VISIBLE);
	    			mPressInfo.setText(R.string.HST_Ins5);
					mPressInfo.setVisibility(View.VISIBLE);
	    		}else{
	    			// Past step 3 the test is done; finishTest() returns the request index to the
	    			// caller.
	    			finishTest();
	    		}
	    	}
	    }).setNegativeButton(getString(R.string.Fail_msg), 
	    		new DialogInterface.OnClickListener() {
	    			// Follows the same step transitions as the positive button; only the log line
	    			// differs.
	    			public void onClick(DialogInterface dialog, int which) {
	    				Log.d(TAG, "NegativeButton mStep"+mStep);
	    				mHST_Result5.setVisibility(View.GONE);
	    				mHST_Result2.setVisibility(View.GONE);
	    				mStep++;
	    				Log.d(TAG, "mStep"+mStep);
	    				if (mStep == 2) {
	    					mImageView.setImageResource(R.drawable.inserthst);
		                    mImageView.setVisibility(View.VISIBLE);
	    					mHST_Ins4.setText(R.string.HST_Ins4);
	    					mHST_Ins4.setVisibility(View.VISIBLE);
	    				}
	    				else if(mStep == 3){
	    					mRecBtn.setVisibility(View.VISIBLE);
	    					mPressInfo.setText(R.string.HST_Ins5);
	    					mPressInfo.setVisibility(View.VISIBLE);
	    				}else{
	    					finishTest();
	    				}
	    		}
	    }).create();
	    mDialog2.setCanceledOnTouchOutside(false);
	    
	    mReceiver = new PhoneAppBroadcastReceiver();
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current jack
        // state at once and mIsHeadsetPlugged is set before the user starts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        registerReceiver(mReceiver, filter);
}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and updates views
	 * directly.
	 */
	private class PhoneAppBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {		
			String name = intent.getAction();
			Log.d(TAG, "onReceive "+name);
			if(name.equals(Intent.ACTION_HEADSET_PLUG)){
				// headset jack is plug in this event , and parameter state is "1"
				mIsHeadsetPlugged = (intent.getIntExtra("state", 0) == 1);
				// The microphone extra is 1 when the plugged accessory has a mic.
				mIsMicroPhone = (intent.getIntExtra("microphone", 0) == 1);
				Log.d(TAG,"Macle-get lock"+mIsHeadsetPlugged+"  mIsMic "+mIsMicroPhone);
				// Before the test starts, plug changes only update the two flags.
				if (mIsStartTest) {
					if (!mIsHeadsetPlugged) {
						// Unplugging shows the plug prompt only while mStep is 0 or 1; at later
						// steps it changes no views.
						if (mStep < 2) {
							mHST_Ins2.setVisibility(View.VISIBLE);
							mHST_Ins2.setText(getString(R.string.HST_Ins2));
							mHST_Ins3.setVisibility(View.GONE);
						}
					} else {
						// At step 1, replugging re-shows the hook instruction unless the pass/fail
						// dialog is already open.
						if (mStep > 0) {
							mHST_Ins2.setVisibility(View.GONE);
							if (mStep == 1 && ! mDialog2.isShowing()) {
								mHST_Ins3.setVisibility(View.VISIBLE);
							}
						}else if(mStep == 0)
						{
							// Plugging in at step 0 after the test started moves to step 1, the
							// same way a back press does with the headset already in.
							mStep ++;
							mHST_Ins2.setVisibility(View.GONE);
							mHST_Ins3.setVisibility(View.VISIBLE);
					        mHST_Ins3.setText(getString(R.string.HST_Ins3));
		    				mImageView.setImageResource(R.drawable.pickupbtn);
						}
					}
				}

			}else if (name.equals(Intent.ACTION_MEDIA_BUTTON)){
			     // This branch only logs the key; the hook press that advances the test is handled
			     // in dispatchKeyEvent.
			     KeyEvent key = intent.getParcelableExtra (Intent.EXTRA_KEY_EVENT); 
			     if(key==null){
			     return;  
			     }   
			     int keyCode = key.getKeyCode(); 
			     Log.d(TAG, "keycode======="+keyCode+" "+key.getAction());   
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	    if(v.isEnabled()){
			Log.e(TAG, "onClick" + mIsHeadsetPlugged);
	        switch(v.getId()){
	            case R.id.headset_Title:
					// Without a headset the tone is not played; the dialog only repeats the plug
					// instruction and the button stays visible.
					if (!mIsHeadsetPlugged) {
						new AlertDialog.Builder(this).setTitle(getString(R.string.HST_Ins2)).setPositiveButton(
							getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
						break;
					}
					mHST_Result2.setVisibility(View.VISIBLE);
					mHST_Result2.setText(R.string.HST_Result2);
					v.setVisibility(View.GONE);				
					mHST_Ins9.setVisibility(View.GONE);
					// Tone completion triggers the listener set in onCreate, which hides the
					// result text and shows the pass/fail dialog.
					myPlayer1.start();
					break;
					
	            case R.id.rec_btn:
					mImageView.setVisibility(View.VISIBLE);
					mImageView.setImageResource(R.drawable.hstrecord);
					mHST_Result3.setText(getString(R.string.HST_Result3));
					mHST_Result3 .setVisibility(View.VISIBLE);                  
					mIsMicRec = true;
				    v.setVisibility(View.GONE);
				    mPressInfo.setVisibility(View.GONE);
					mRecorder.startRecording(this);
					// task runs 5000 ms later on the main thread to stop the recorder and show the
					// stop button; onDestroy removes it if the activity ends first.
					mHandler.postDelayed(task, 5000);
	                break;
	                
	            case R.id.stop_btn:
	        	    mPressInfo.setVisibility(View.GONE);
					v.setVisibility(View.GONE);
					// The first stop press, after recording, offers playback; after playback
					// mIsMicRec is false and the press opens the pass/fail dialog instead.
					if (mIsMicRec) {
						mPlayBtn.setVisibility(View.VISIBLE);
						mPressInfo.setText(getString(R.string.HST_Ins7));
						mPressInfo.setVisibility(View.VISIBLE);
					}
					else {
						mDialog2.show();
					}
	                break;
	                
	            case R.id.play_btn:
	        		// Marks the recording as played so the next stop press goes to the dialog.
	        		mIsMicRec = false;
	        		v.setVisibility(View.GONE);
	        		mPressInfo.setVisibility(View.GONE);
	    			mHST_Result4.setVisibility(View.VISIBLE);
	    			mHST_Result4.setText(R.string.HST_Result4);
	        	    try {
	        	        // The previous player (the tone player) is released before it is replaced.
	        	        myPlayer1.release();
	        	        myPlayer1 = new MediaPlayer();
	        	        // Plays the file written by the recording started from rec_btn.
	        	        myPlayer1.setDataSource(mRecorder.mSampleFile.getAbsolutePath());
	        	        // On completion the stop button returns so the user can move on to the
	        	        // pass/fail dialog.
	        	        myPlayer1.setOnCompletionListener(new OnCompletionListener() {
		                    
		                    public void onCompletion(MediaPlayer arg0) {
				                Log.e(TAG, "onCompletion");
								mStopBtn.setVisibility(View.VISIBLE);
								mPressInfo.setText(R.string.HST_Ins8);
                                mPressInfo.setTextColor(Color.WHITE);
								mPressInfo.setVisibility(View.VISIBLE);
		                    }
		                });
	        	        // A player built with new MediaPlayer() must be prepared before start();
	        	        // prepare() here blocks until the file is ready.
	        	        myPlayer1.prepare();
	        	        myPlayer1.start();   

	        	    } catch (IllegalArgumentException e) {
	        	        Log.e("MACLE", e.toString());
	        	        // On failure the field is left null, which onDestroy checks before
	        	        // stopping the player.
	        	        myPlayer1 = null;
	        	    } catch(IOException e) {
	        	        Log.e("MACLE", e.toString());
	        	        myPlayer1 = null;
	        	    }
	                break;
	            }
                
	    }
    }

	/**
	 * Looks up the window manager service by name through platform interfaces and passes the flag
	 * to it; security and remote failures are only logged.
	 */
	private void setTestFlag(boolean test) {
	       IWindowManager mWm = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
	       try {
	           mWm.setTestFlag(test);
	           Log.d(TAG, "set test flag");
	           
	       } catch (SecurityException e) {
	           Log.e(TAG, "unexpected security exception");
	       } catch (RemoteException e) {
	           Log.e(TAG, "unexpected remote exception");
	           }
	}

	@Override
	protected void onPause() {
		// The flag is cleared whenever the activity leaves the foreground and set again on resume.
		setTestFlag(false);		
		super.onPause();  
	}
	
	@Override
    protected void onResume() {
		setTestFlag(true);
		super.onResume();
    }

	
	@Override
	public void onDestroy() {
		// Removes a pending recording stop so task cannot run against the recorder nulled below.
		mHandler.removeCallbacks(task);
		if (null != myPlayer1) {
			// Stops and releases whichever player is current, the tone player or the playback
			// player.
			myPlayer1.stop();
			myPlayer1.release();
			myPlayer1 = null;
		}
		if (null != mRecorder) {
			mRecorder.stopPlayback();
			mRecorder.delete();
			mRecorder = null;
		}
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed() "+mStep);
        // finishTest() calls finish() but does not return, so the mStep checks below still run on
        // this press; finish() only takes effect after this method returns.
        if(isBackFinish) finishTest();
        // Back moves from the intro to the plug check; with a headset already in it goes straight
        // to step 1.
        if (mStep == 0){
        	mIsStartTest = true;
			mImageView.setImageResource(R.drawable.plughst);
        	mDeclare_ins.setVisibility(View.GONE);
     		mHST_dec1.setVisibility(View.GONE);
    		mHST_dec2.setVisibility(View.GONE);
    		mDeclare_NextStep2.setVisibility(View.GONE);
        if (!mIsHeadsetPlugged) {
        		mHST_Ins2.setVisibility(View.VISIBLE);
				mHST_Ins2.setText(getString(R.string.HST_Ins2));
				mHST_Ins3.setVisibility(View.GONE);
			} else {
				mStep ++;
				mHST_Ins2.setVisibility(View.GONE);
				mHST_Ins3.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.pickupbtn);
			    mHST_Ins3.setText(getString(R.string.HST_Ins3));
			}
        }else if(mStep == 1){
        	// Back at step 1 opens the pass/fail dialog, like the hook key.
        	Log.e(TAG, "mStep==1");
        	mHST_Ins3.setVisibility(View.GONE);
        	mImageView.setVisibility(View.GONE);
    		mHST_Result5.setVisibility(View.VISIBLE);
    		mDialog2.show();
        }else if(mStep == 2){
            // From here on a back press ends the activity through finishTest().
            isBackFinish = true;
        	// Reveals the tone button; the tone plays when it is tapped with the headset plugged
        	// in.
        	mHST_Ins4.setVisibility(View.GONE);
        	mHeadsetBtn.setVisibility(View.VISIBLE);
        	mImageView.setVisibility(View.GONE);
        	mHST_Ins9.setVisibility(View.VISIBLE);
        	mHST_Ins9.setText(R.string.HST_Ins9);
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.e(TAG, "dispatchKeyEvent " + event.getKeyCode() + " mstep : "+ mStep);
		// Volume and hook keys return true, so volume keys do not change the volume during the
		// test; every other key, including back, goes to the default dispatch that reaches
		// onBackPressed.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			break;
		case KeyEvent.KEYCODE_HEADSETHOOK:
			// Only the key-up action counts, so one press of the headset hook opens the dialog
			// once rather than on both down and up.
			if (mStep == 1 && event.getAction() == KeyEvent.ACTION_UP) {
			          mHST_Ins3.setVisibility(View.GONE);
					  mImageView.setVisibility(View.GONE);
	        	      mHST_Result5.setVisibility(View.VISIBLE);
	        	      mDialog2.show();
	        	      // Clears the test flag after the hook press; onResume sets it again.
	        	      setTestFlag(false);
			          }
			break;
		default:
			return super.dispatchKeyEvent(event);
		}

		return true;
	}
}

/*
 * Runs a two-step LED check: the first button press lights the green LED, the second lights the
 * red one, and each press is followed by a pass/fail dialog. The LEDs are driven by writing
 * characters to sysfs brightness files. prepareFileAccess opens their readers and writers once in
 * onCreate and saves the starting brightness, so finishTest can write it back and close the
 * streams. The isOrange flag selects the step: the button listener picks the LED from it, and
 * either dialog button sets it to true on the first answer and calls finishTest on the second.
 * Back or Home also end the test through dispatchKeyEvent, and a listed set of other keys is
 * swallowed.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LedTest extends Activity {
    static final String TAG = "builttool-flash";
    private Button mPressBtn;
    private ImageView mImage1, mImage2;
    private TextView mInfoTv;
    private TextView mPressTv;
    private FileWriter mFlashLedWriter = null;
    private final String flashledfileName = "/sys/class/leds/flashlight/brightness";
    private AlertDialog mDialog = null;
    private boolean isOrange = false;
	/**
	 * The single id that notifiLed posts and cancels under, so each new light notification
	 * replaces the previous one.
	 */
	private int mNotifyId = 12;

	
	/**
	 * Brightness values read in prepareFileAccess and written back by RestoreLedValue when the
	 * test ends.
	 */
	private int mRedvalue, mGreenvalue, mBluevalue;
	private FileReader mGreenReader = null;
	private FileWriter mGreenWriter = null;
	private FileReader mRedReader = null;
	private FileWriter mRedWriter = null;
	private FileReader mBlueReader = null;
	private FileWriter mBlueWriter = null;
	NotificationManager mNm;

	private final String greenfileName = "/sys/class/leds/green/brightness";
	private final String redfileName = "/sys/class/leds/red/brightness";
	
	
    /**
     * Opens a reader and a writer on the green and red brightness files and parses the first line
     * of each into mRedvalue and mGreenvalue; for example, a file holding "255\n" yields 255 after
     * trim. Any IOException makes it return false, and writers that never opened stay null so the
     * LED control methods skip them.
     */
    boolean prepareFileAccess() {
        boolean result = true;
        try {            
				mGreenReader = new FileReader(greenfileName);
				mGreenWriter = new FileWriter(greenfileName);
			
				mRedReader = new FileReader(redfileName);
				mRedWriter = new FileWriter(redfileName);
			

            // remember the original brightness so it can be restored on exit
            mRedvalue = Integer.parseInt(new BufferedReader(mRedReader).readLine().trim());
			mGreenvalue= Integer.parseInt(new BufferedReader(mGreenReader).readLine().trim());
			
		
            Log.d(TAG, "red value = " + mRedvalue + "  Green value = " + mGreenvalue + "  Blue value = " + mBluevalue +"\n");
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
	
    /**
     * Writes the saved brightness back to each LED that has a writer. If a write throws, the
     * error is logged and the other LED is still restored.
     */
    private void RestoreLedValue() {
        if (mGreenWriter != null) {
            try {				
					// The saved value is written as decimal text, so 255 becomes the three
					// characters "255", matching the format that was read.
					mGreenWriter.write(String.valueOf(mGreenvalue));
					mGreenWriter.flush();
                
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mRedWriter != null) {
            try {			
					mRedWriter.write(String.valueOf(mRedvalue));
					mRedWriter.flush();           
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Switches red on by writing the single character '8' or off by writing '0'. The flush pushes
     * the character to the file at once because the writer stays open for later writes. With a
     * null writer the call does nothing.
     */
    private void RedLedControl(boolean res) {
        try {
            if (mRedWriter != null) {
                if (res == true)
                    mRedWriter.write('8');
                else
                    mRedWriter.write('0');
                mRedWriter.flush();
            }
        } catch (IOException e) {
			e.printStackTrace();
		}           
	}
	
    /**
     * Same '8' / '0' protocol as RedLedControl, on the green writer.
     */
    private void GreenLedControl(boolean res) {
        try {
            if (mGreenWriter != null) {
                if (res == true)
                    mGreenWriter.write('8');
                else
                    mGreenWriter.write('0');
                mGreenWriter.flush();
            }
        } catch (IOException e) {
			e.printStackTrace();
		}           
	}

    /**
     * Same '8' / '0' protocol as RedLedControl, on the blue writer, and a no-op while that writer
     * is null.
     */
    private void BlueLedControl(boolean res) {
        try {
            if (mBlueWriter != null) {
                if (res == true)
                    mBlueWriter.write('8');
                else
                    mBlueWriter.write('0');
                mBlueWriter.flush();
            }
        } catch (IOException e) {
			e.printStackTrace();
		}           
	}
	
    /**
     * Restores the saved brightness before closing the streams, because RestoreLedValue writes
     * through the same writers and would have nothing to write through afterwards. It then hands
     * request_index from the launching intent back as result_index.
     */
    private void finishTest(){
        RestoreLedValue();       
        try {        
            if (mGreenReader != null) {
                mGreenReader.close();
            }
            if (mGreenWriter != null) {
                mGreenWriter.close();
            }
            if (mRedReader != null) {
                mRedReader.close();
            }
            if (mRedWriter != null) {
                mRedWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }        
        Intent intent = new Intent();
        int result_index = getIntent().getIntExtra("request_index", -1);
        intent.putExtra("result_index", result_index);
        // -1 means the launcher sent no request_index, and in that case no result is set.
        if (result_index != -1) {
            setResult(Activity.RESULT_OK,intent);
        }    
        Log.d(TAG, "destroy()" + result_index);
        finish();               
     }

	/**
	 * Posting with FLAG_SHOW_LIGHTS asks the system to drive the notification LED in the given
	 * ARGB colour. With ledOnMS 1000 and ledOffMS 0 it stays steadily on rather than blinking.
	 * Passing false only cancels the notification under mNotifyId.
	 */
	private void notifiLed(int ledARGB, boolean notif) {
		
		Notification notification = new Notification();
		if (notif) {
			// Cancelling first clears any earlier notification with this id, so a new colour is
			// not merged with the old one.
			mNm.cancel(mNotifyId);
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = ledARGB;
			notification.ledOnMS = 1000;
			notification.ledOffMS = 0;
			mNm.notify(mNotifyId, notification);
		}else
			mNm.cancel(mNotifyId);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.led_test);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mImage1 = (ImageView) findViewById(R.id.image_1);
        mImage2 = (ImageView) findViewById(R.id.image_2);
        mPressTv = (TextView) findViewById(R.id.press_tv);
		mInfoTv = (TextView) findViewById(R.id.info);
		mPressBtn = (Button) findViewById(R.id.press_btn);

		// The press button starts each step. Its listener lights the LED for the current step and
		// opens the dialog.
		mPressBtn.setOnClickListener(listener);
        mNm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // One dialog is built here and reused for both steps. Both of its buttons advance through
        // the same two-step sequence.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPressBtn.setEnabled(true);
                        mImage1.setVisibility(View.GONE);
						mInfoTv.setVisibility(View.GONE);
                        // The first answer belongs to the green step. It re-enables the button
                        // with the orange label for the second step, and the second answer ends
                        // the test.
                        if (isOrange == false) {                        
                            isOrange = true;
                            mPressBtn.setText(getString(R.string.led_orange_led));
                            mPressBtn.setVisibility(View.VISIBLE);
							mPressTv.setText(getString(R.string.led_orange_press));
							mPressTv.setVisibility(View.VISIBLE);
				            GreenLedControl(false);
                        } else {
                            finishTest();
                        }
                    }

                }).setNegativeButton(getString(R.string.Fail_msg), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPressBtn.setEnabled(true);
                        mImage1.setVisibility(View.GONE);
						mInfoTv.setVisibility(View.GONE);
                        // Fail takes the same path without touching the LEDs, so green stays lit
                        // until the next press, where the listener's orange branch turns it off.
                        if (isOrange == false) {
                            isOrange = true;
                            mPressBtn.setText(getString(R.string.led_orange_led));
                            mPressBtn.setVisibility(View.VISIBLE);
							mPressTv.setText(getString(R.string.led_orange_press));
							mPressTv.setVisibility(View.VISIBLE);                            
                        } else {                           
                            finishTest();
                        }
                    }

                }).create();

        // The dialog is the only way forward, so it must not close on an outside tap or Back while
        // the button stays disabled.
        mDialog.setCanceledOnTouchOutside(false);     
        mDialog.setCancelable(false);
        // Failure is only logged and the screen still works, but the writers that failed to open
        // stay null, so their LEDs are not changed.
        if (!prepareFileAccess()) {
            Log.e(TAG, "can't access file\n");
        }
    }
    /**
     * Disables the button until an answer arrives, because the dialog handlers re-enable it. The
     * first step turns red off and green on. The orange step turns green off and writes only the
     * red file. Either step then shows the dialog.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
 		    mPressTv.setVisibility(View.GONE);
            if (isOrange == false) {
                  RedLedControl(false);
                  GreenLedControl(true);
				  mImage1.setVisibility(View.VISIBLE);
				  mInfoTv.setText(getString(R.string.led_green_hint));
                  mInfoTv.setVisibility(View.VISIBLE);
            } else {
                  GreenLedControl(false);
                  RedLedControl(true);
				  mImage1.setVisibility(View.VISIBLE);
				  mInfoTv.setText(getString(R.string.led_orange_hint));
                  mInfoTv.setVisibility(View.VISIBLE);
            }
            mDialog.show();
        }
    };


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        switch (event.getKeyCode()) {
            // Both HOME and BACK restore the LEDs and finish the test, once, on the key's release.
            // Returning false lets the event carry on being handled.
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) finishTest();
                result = false;
                break;
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
            	// Returning true consumes these keys, so they have no effect while the test runs.
            	result = true;
           		break;
        default:
            // Any key not listed gets the Activity's normal handling.
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}

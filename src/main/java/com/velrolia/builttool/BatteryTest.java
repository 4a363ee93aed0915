/*
 * Runs a battery run-down check: Back steps through two instruction screens to a monitoring screen
 * where a one-hour countdown runs at maximum backlight. The receiver registered in onCreate tracks
 * plug state and level, and on that screen it uses the custom dialog to ask for unplugging or
 * charging, resetting the countdown whenever a charger is attached. The countdown starts only at
 * level 100 with no charger; at zero it shows pass for a level of at least 70, else fail, and a
 * pass/fail dialog closes the activity. onDestroy releases the wake lock, unregisters the receiver
 * and restores the default brightness.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BatteryTest extends Activity implements View.OnClickListener {
    private final String TAG = "BatteryTest";

    private TextView mStep1;
    private TextView mStep2;
    private TextView mTextView;
    private ImageView mImage;
    private TextView mBattery_dec1;
    private TextView mBattery_dec2;
    private TextView mDeclare_ins;
    private TextView mStart;
    private TextView mStartBatteryLevel;
    private TextView mCurrent;
    private TextView mCurrentBatteryLevel;
    private TextView mCutdownTime;
    private TextView mPass_desc;
    private TextView mResult;
    private TextView text;
    private Button mButton;
    private IntentFilter mIntentFilter;
    PowerManager mPM;
    PowerManager.WakeLock mWakeLock = null;
    /**
     * Last "plugged" extra from the battery broadcast; 0 means no charger is attached, and any
     * positive value means some kind of charger.
     */
    private int plugType = 0;
    /**
     * Step counter advanced only by onBackPressed. 0 and 1 are instruction screens, 2 switches to
     * the monitoring screen, and 3 or more means monitoring is active and the receiver's checks
     * apply.
     */
    private int index = 0;
    /**
     * Latches true the first time a broadcast reports level 100 and is never cleared; until then
     * each broadcast rewrites the start level.
     */
    private boolean mStartTestIsFull = false;
    private int mBatteryLevel = 0;
    private AlertDialog mDialog = null;
    private AlertDialog mDialog2 = null;

    private final int countDownSeconds = 60 * 60; // how long to test, in seconds
    /**
     * Seconds left. While it still equals countDownSeconds, the countdown has not started or has
     * just been reset, and that is the receiver's signal that it may start the ticker.
     */
    private int countDownCurrent = countDownSeconds;

    private Handler mHandler = new Handler();
    /**
     * Each run decrements first, so the immediate first post already shows 59:59 (3600 - 1 = 3599
     * gives 59 min and 59 s). With 65 seconds left the text reads 00:01:05. The hours field is a
     * fixed 00 because the count starts at one hour and only goes down.
     */
    private Runnable countDownTask = new Runnable() {
        public void run() {
            --countDownCurrent;
            int mMinute = countDownCurrent / 60;
            int mSecond = countDownCurrent % 60;
            Log.d(TAG, "countDownTask " + mMinute + "  " + mSecond);
            mCutdownTime.setVisibility(View.VISIBLE);
            mCutdownTime.setText("Remaining Time " + "00:"
                    + (mMinute < 10 ? ("0" + mMinute) : mMinute) + ":"
                    + (mSecond < 10 ? ("0" + mSecond) : mSecond));
            Log.d(TAG, "mBatteryLevel  " + mBatteryLevel);

            // The repost is skipped at zero, so the ticker stays stopped unless plugging in a
            // charger resets the count and a later qualifying broadcast starts it again.
            if (countDownCurrent != 0)
                mHandler.postDelayed(this, 1000);

            if (countDownCurrent == 0) {
                mHandler.removeCallbacks(this);
                mPass_desc.setVisibility(View.VISIBLE);
                mResult.setVisibility(View.VISIBLE);
                // The verdict uses the latest level from the receiver: 70 or more passes, so 71
                // passes and 69 fails.
                if (mBatteryLevel >= 70) {
                    mResult.setText(getString(R.string.pass));
                    mResult.setTextColor(Color.GREEN);
                } else {
                    mResult.setText(getString(R.string.fail_2));
                    mResult.setTextColor(Color.RED);
                }
                // Both buttons only close the activity; the verdict is the one already written to
                // mResult.
                mDialog = new AlertDialog.Builder(BatteryTest.this)
                        .setTitle(getString(R.string.PassorFail_msg))
                        .setPositiveButton(getString(R.string.Pass_msg), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.Fail_msg), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                Window dialogWindow = mDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // set dialog position
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Raised from the bottom edge by an eighth of the screen height, so 240 px on a
                // 1920 px display, and drawn at 60 % opacity.
                lp.y = displayMetrics.heightPixels / 8;
                lp.alpha = 0.6f; // Translucent brush
                dialogWindow.setAttributes(lp);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
            }
        }
    };

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing "plugged" extra reads as unplugged, and a missing level reads as 0,
                // which would fail the verdict.
                plugType = intent.getIntExtra("plugged", 0);
                Log.d(TAG, "plugType " + plugType);
                mBatteryLevel = intent.getIntExtra("level", 0);
                Log.d(TAG, "mCurrentBatteryLevel " + mBatteryLevel);

                // Until the battery has reported full, the start level follows every update. The
                // check runs before the latch below, so the text ends frozen at 100 %.
                if (!mStartTestIsFull)
                    mStartBatteryLevel.setText(getString(R.string.batrundown_Insturct7)
                            + mBatteryLevel + " %");
                if (mBatteryLevel == 100)
                    mStartTestIsFull = true;

                // Attaching a charger during monitoring resets the count to a full hour, stops the
                // ticker and shows the check-level message. A countdown therefore only progresses
                // while no charger is attached.
                if (plugType > 0 && index == 3) {
                    countDownCurrent = countDownSeconds;
                    text.setText(getString(R.string.battery_checkLevel));
                    mDialog2.show();
                    mHandler.removeCallbacks(countDownTask);
                    mCutdownTime.setVisibility(View.GONE);
                }
                // Unplugging hides the dialog again, but only while the check-level message is the
                // one on it.
                if (text.getText().equals(getString(R.string.battery_checkLevel))
                        && plugType == 0)
                    mDialog2.hide();

                // This runs after the plug checks. A battery that is plugged in but has never
                // reported 100 therefore ends up showing the charge-to-full message, not the
                // check-level one.
                if (!mStartTestIsFull && index == 3) {
                    text.setText(getString(R.string.charge_to_full));
                    mDialog2.show();
                }
                // A qualifying broadcast starts the ticker only while the count is still full (not
                // started yet, or reset by plugging in), removing any pending tick first so two do
                // not run at once. The count itself is not reset here.
                if (mBatteryLevel == 100 && plugType == 0 && index == 3
                        && countDownCurrent == countDownSeconds) {
                    mHandler.removeCallbacks(countDownTask);
                    mHandler.post(countDownTask);
                    // mPM is set whenever a lock was taken here or in onBackPressed, so a restart
                    // after a charger reset does not acquire a second wake lock.
                    if (mPM == null) {
                        mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        // Keep the screen fully on while the countdown runs
                        mWakeLock = mPM.newWakeLock(
                                PowerManager.FULL_WAKE_LOCK,
                                "BatteryTest");
                        mWakeLock.acquire();
                    }
                }
                // The current level is refreshed on every update, unlike the start level.
                mCurrentBatteryLevel.setText(getString(R.string.batrundown_Insturct7) + mBatteryLevel
                        + " %");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.battery_test);
        mStep1 = (TextView) findViewById(R.id.info_step1);
        mStep2 = (TextView) findViewById(R.id.info_step2);
        mImage = (ImageView) findViewById(R.id.image);
        mBattery_dec1 = (TextView) findViewById(R.id.battery_dec1);
        mBattery_dec2 = (TextView) findViewById(R.id.battery_dec2);
        mDeclare_ins = (TextView) findViewById(R.id.declare_ins);
        mTextView = (TextView) findViewById(R.id.info);
        mStart = (TextView) findViewById(R.id.start);
        mStartBatteryLevel = (TextView) findViewById(R.id.start_battery_level);
        mCurrent = (TextView) findViewById(R.id.current);
        mCurrentBatteryLevel = (TextView) findViewById(R.id.current_battery_level);
        mCutdownTime = (TextView) findViewById(R.id.cutdown_time_info);
        mPass_desc = (TextView) findViewById(R.id.pass_desc);
        mResult = (TextView) findViewById(R.id.result_info);
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.my_battery_dialog, null);
        mButton = (Button) view.findViewById(R.id.button);
        text = (TextView) view.findViewById(R.id.text);
        mButton.setOnClickListener(this);
        // One custom dialog serves every prompt; the text currently in its text view decides what
        // onClick does when the button is tapped.
        mDialog2 = new AlertDialog.Builder(this).setView(view) // show custom dialog
        .create();

        Window dialogWindow = mDialog2.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // set dialog position

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Placed a sixth of the screen height above the bottom edge, so 320 px on a 1920 px
        // display, which is higher than the result dialog's eighth.
        lp.y = displayMetrics.heightPixels / 6;
        lp.alpha = 0.6f; // Translucent brush
        dialogWindow.setAttributes(lp);
        // Back while this dialog is up ends the whole activity, and returning true stops the
        // dialog from handling the key itself.
        mDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        Log.i(TAG, "KEYCODE_BACK");
                        finish();
                        return true;
                }
                return false;
            }
        });
        mDialog2.setCanceledOnTouchOutside(false);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The battery-changed broadcast is sticky, so the receiver gets the current state right
        // after registering, without waiting for a change.
        registerReceiver(mIntentReceiver, mIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Because && binds tighter than ||, the dialog merely hides in two cases: the check-level
     * prompt with no charger attached, or the charge prompt at level 100. Tapping in any other
     * state ends the activity.
     */
    @Override
    public void onClick(View arg0) {
        if (text.getText().equals(getString(R.string.battery_checkLevel)) && plugType == 0
                || text.getText().equals(getString(R.string.charge_to_full))
                && mBatteryLevel == 100) {
            mDialog2.hide();
        } else
            finish();
    }

    /**
     * Back is the step control. Each press below 3 updates the screen for the current index and
     * then increments it; a press at 3 or above closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (index < 3) {
            if (index == 0) {
                mImage.setImageResource(R.drawable.fullbattery);
                mBattery_dec1.setText(getString(R.string.battery_Ins1));
                mBattery_dec2.setVisibility(View.GONE);
            } else if (index == 1) {
                mImage.setImageResource(R.drawable.batterydiag);
                mBattery_dec1.setText(getString(R.string.battery_Ins2));
            } else if (index == 2) {
                // Entering monitoring repeats the receiver's checks once, because the receiver
                // only acts at index 3 and would otherwise wait for the next battery change.
                if (plugType > 0) {
                    text.setText(getString(R.string.battery_checkLevel));
                    mDialog2.show();
                }
                if (!mStartTestIsFull && text.getText().equals("")) {
                    text.setText(getString(R.string.charge_to_full));
                    mDialog2.show();
                }
                // This start sets mPM, which the receiver checks before taking a wake lock of its
                // own.
                if (mBatteryLevel == 100 && plugType == 0) {
                    mHandler.removeCallbacks(countDownTask);
                    mHandler.post(countDownTask);
                    mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    mWakeLock = mPM.newWakeLock(
                            PowerManager.FULL_WAKE_LOCK,
                            "BatteryTest");
                    mWakeLock.acquire();
                }
                mImage.setVisibility(View.GONE);
                mBattery_dec1.setVisibility(View.GONE);
                mDeclare_ins.setVisibility(View.GONE);
                mStep1.setVisibility(View.GONE);
                mTextView.setText(getString(R.string.batrundown_Insturct1));
                mTextView.setVisibility(View.VISIBLE);
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                try {
                    pm.setBacklightBrightness(pm.getMaximumScreenBrightnessSetting());
                } catch (Exception e) {
                    // A failure to change brightness is only logged; monitoring continues at the
                    // current level.
                    Log.e(TAG, e.toString());
                }
                mStart.setVisibility(View.VISIBLE);
                mStartBatteryLevel.setVisibility(View.VISIBLE);
                mCurrent.setVisibility(View.VISIBLE);
                mCurrentBatteryLevel.setVisibility(View.VISIBLE);
                mCutdownTime.setVisibility(View.VISIBLE);
            }
            index++;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "this is Destory");
        // A wake lock exists only if one of the countdown start paths ran; it is released and
        // cleared before the rest of the teardown.
        if(mWakeLock != null){
        	mWakeLock.release();
        	mWakeLock = null;
        }
        mDialog2.dismiss();
        // Pairs with registerReceiver in onCreate. The pending tick is removed next so it cannot
        // update views after destruction.
        unregisterReceiver(mIntentReceiver);
        mHandler.removeCallbacks(countDownTask);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        try {
            pm.setBacklightBrightness(pm.getDefaultScreenBrightnessSetting());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        super.onDestroy();
    }
}

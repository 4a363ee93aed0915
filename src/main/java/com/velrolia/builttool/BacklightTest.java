/*
 * Runs a two-round manual check of the screen backlight and returns to the caller once both rounds
 * are answered. The Off button drops brightness to a tenth of the maximum setting and the On
 * button raises it to the maximum. Each round shows a picture and then, 200 ms later, a pass/fail
 * dialog. The shared mExitFlag tells the dialog whether it is answering the first round, which
 * reveals the On step, or the second, which calls finishTest to restore the default brightness,
 * return request_index as result_index and close. If setting the brightness throws, an error
 * message appears instead of the dialog.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BacklightTest extends Activity {
    private static final String TAG = "Builttool-Backlighttest";

    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    private Button mOffBtn = null;
    private Button mOnBtn = null;
    private TextView mInfo = null;
    private TextView mPressOff = null;
    private TextView mPressOn = null;
    private ImageView mImage1;
    private boolean TestOver;
    /**
     * False until the first dialog answer; once true, the next answer ends the test. finishTest
     * also sets it.
     */
    private boolean mExitFlag = false;
    private AlertDialog mDialog;

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper and
     * the posted runnables touch the dialog and views on the UI thread; onDestroy removes both
     * runnables.
     */
    private Handler mHandler = new Handler();

    private Runnable show_dialog = new Runnable() {
        public void run() {
            BacklightTest.this.mDialog.show();
        }
    };

    private Runnable show_info = new Runnable() {
        public void run() {
            BacklightTest.this.mInfo
                    .setText("Fail: Cannot set backlight brightness as no permission");
        }
    };

    /**
     * Puts the backlight back to the default brightness setting first. It then reports back only
     * when the launching intent carried request_index; with the -1 default no result is set before
     * finish.
     */
    private void finishTest(int res) {
        mExitFlag = true;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        pm.setBacklightBrightness(pm.getDefaultScreenBrightnessSetting());
        Intent intent = new Intent();
        int request_index = getIntent().getIntExtra("request_index", -1);
        intent.putExtra("result_index", request_index);
        if (request_index != -1)
            setResult(Activity.RESULT_OK, intent);
        Log.d(TAG, "destroy()" + request_index);
        finish();
    }

    View.OnClickListener offListener = new View.OnClickListener() {
        public void onClick(View v) {
            mOffBtn.setVisibility(View.GONE);
            mPressOff.setVisibility(View.GONE);
            mImage1.setImageResource(R.drawable.bloff);
            mImage1.setVisibility(View.VISIBLE);
            mInfo.setVisibility(View.VISIBLE);
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            try {
                // Integer division of the maximum setting, so a maximum of 255 gives 25. The
                // dialog is delayed 200 ms so the dimmed screen is on view before the question
                // appears.
                pm.setBacklightBrightness(pm.getMaximumScreenBrightnessSetting() / 10);
                mHandler.postDelayed(show_dialog, 200);
            } catch (Exception e) {
                // A failure to set the brightness replaces the dialog with the error text in mInfo
                // after 100 ms, so no answer can be given and the round stays open until Back.
                Log.e(TAG, e.toString());
                mHandler.postDelayed(show_info, 100);
            }
        }
    };

    View.OnClickListener onListener = new View.OnClickListener() {
        public void onClick(View v) {
            mOnBtn.setVisibility(View.GONE);
            mPressOn.setVisibility(View.GONE);
            mImage1.setImageResource(R.drawable.blon);
            mImage1.setVisibility(View.VISIBLE);
            // The Off round leaves mInfo with its current text, but the On round loads its own
            // instructions before showing it.
            mInfo.setText(getString(R.string.backlight_Ins2));
            mInfo.setVisibility(View.VISIBLE);

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            try {
                pm.setBacklightBrightness(pm.getMaximumScreenBrightnessSetting());
                mHandler.postDelayed(show_dialog, 200);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                mHandler.postDelayed(show_info, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backlight);
        mImage1 = (ImageView) findViewById(R.id.image_1);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mInfo = (TextView) findViewById(R.id.info);
        mPressOff = (TextView) findViewById(R.id.press_off);
        mPressOn = (TextView) findViewById(R.id.press_on);
        mOffBtn = (Button) findViewById(R.id.off);
        mOnBtn = (Button) findViewById(R.id.on);
        mOffBtn.setOnClickListener(offListener);
        mOnBtn.setOnClickListener(onListener);
        // Built once and reused for both rounds; both buttons run the same steps, hiding the
        // picture and text before choosing between the next round and finishTest.
        mDialog = new AlertDialog.Builder(BacklightTest.this)
                .setTitle(getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	mImage1.setVisibility(View.GONE);
                                mInfo.setVisibility(View.GONE);
                                // The first answer reveals the On step. The second answer restores
                                // brightness and closes via finishTest.
                                if (!mExitFlag) {
                                    mOffBtn.setVisibility(View.GONE);
                                    mPressOff.setVisibility(View.GONE);
                                    mOnBtn.setVisibility(View.VISIBLE);
                                    mPressOn.setVisibility(View.VISIBLE);
                                    mExitFlag = true;
                                } else {
                                    finishTest(1);
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.Fail_msg),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	mImage1.setVisibility(View.GONE);
                                mInfo.setVisibility(View.GONE);
                                if (!mExitFlag) {
                                    mOffBtn.setVisibility(View.GONE);
                                    mPressOff.setVisibility(View.GONE);
                                    mOnBtn.setVisibility(View.VISIBLE);
                                    mPressOn.setVisibility(View.VISIBLE);
                                    mExitFlag = true;
                                } else {
                                    finishTest(1);
                                }
                            }
                        }).create();
        // Stops a tap outside the dialog, or Back, from dismissing it, since that would leave the
        // round with no answer.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back at any point reports request_index the same way finishTest does, but without resetting
     * the brightness.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        int request_index = getIntent().getIntExtra("request_index", -1);
        intent.putExtra("result_index", request_index);
        if (request_index != -1)
            setResult(Activity.RESULT_OK, intent);
        Log.d(TAG, "onClickPositiveButton" + request_index);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending runnables so none touch the dialog or views after the activity is gone,
        // for example when Back is pressed within the 200 ms delay.
        mHandler.removeCallbacks(show_info);
        mHandler.removeCallbacks(show_dialog);

    }
}

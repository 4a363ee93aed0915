/*
 * Waits for a power key event to reach this screen, then offers a Pass/Fail dialog on the next
 * resume. dispatchKeyEvent consumes a fixed set of hardware keys and records a power key in
 * mHallOk. onResume rebuilds the dialog each time and shows it only when that flag is set, and
 * onStop dismisses it. Either dialog button, or Back, ends the activity through finishTest.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class HallTest extends Activity {
    private float mPreProxVal;
    private final String TAG = "Builttool-proximity";
    private TextView prox = null;
    private TextView desc = null;
    private float proximity_value = 0.0f;
    private AlertDialog mDialog = null;
    /**
     * Cleared in onCreate and only ever set afterwards, so once a power key has been seen, every
     * later resume shows the dialog.
     */
    private boolean mHallOk = false;

    /**
     * Returns RESULT_OK with the request_index extra as result_index when one was supplied;
     * otherwise no result is set.
     */
    private void finishTest() {
        Intent in = new Intent();
        int request_index = getIntent().getIntExtra("request_index", -1);
        in.putExtra("result_index", request_index);

        if (request_index != -1) {
            this.setResult(RESULT_OK, in);
        }
        Log.d(TAG, "destroy()" + request_index);
        this.finish();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hall_test);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prox = (TextView) findViewById(R.id.info);
        desc = (TextView) findViewById(R.id.desc);
        mHallOk = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishTest();
                    }
                }).setNegativeButton(getString(R.string.Fail_msg), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishTest();
                    }
                }).create();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Offsets the dialog an eighth of the screen height up from the bottom, e.g. 240 px on a
        // 1920 px display.
        lp.y = dm.heightPixels / 8;

        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(false);
        if (mHallOk) {
            mDialog.show();
        }
    }

    @Override
    protected void onStop() {
        Log.d("Midtest-light proximity:", "this is onStop");
        // Pairs with the new dialog that each onResume creates.
        mDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finishTest();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Runs for both key-down and key-up, so either one sets the flag. The listed keys return
        // true and are consumed with no effect; all other keys get the default handling.
        int keyCode = keyEvent.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_CALL:
        case KeyEvent.KEYCODE_ENDCALL:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_HEADSETHOOK:
        case KeyEvent.KEYCODE_FOCUS:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SEARCH:
            return true;
        case KeyEvent.KEYCODE_POWER:
            mHallOk = true;
            return true;
        default:
            return super.dispatchKeyEvent(keyEvent);
        }
    }

}

/*
 * Shows a two-screen Bluetooth check where Back, not a button, moves forward. The first Back swaps
 * in the settings picture and the second instruction text. The second Back reports request_index
 * back as result_index when it was supplied, opens the system Settings screen and closes this
 * activity.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BluetoothTest extends Activity implements View.OnClickListener {
    private final String TAG = "BluetoothTest";

    private TextView mInfo1;
    private TextView mInfo2;
    private ImageView mImage;
    private TextView mBT_Ins;

    /**
     * Counts the Back presses handled as step changes; only the values 0 and 1 lead to different
     * branches.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.bluetooth_test);
        mInfo1 = (TextView) findViewById(R.id.info_1);
        mInfo2 = (TextView) findViewById(R.id.info_2);
        mImage = (ImageView) findViewById(R.id.image);
        mBT_Ins = (TextView) findViewById(R.id.BT_Ins);
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (index < 1) {
            index++;
            mImage.setImageResource(R.drawable.bluetoothsetting);
            mInfo1.setVisibility(View.GONE);
            mInfo2.setVisibility(View.VISIBLE);
            mBT_Ins.setText(getString(R.string.BT_Ins2));
        } else {
        	Intent intent = new Intent();
            int request_index = getIntent().getIntExtra("request_index", -1);
            intent.putExtra("result_index", request_index);
            if (request_index != -1)
            	setResult(Activity.RESULT_OK, intent);
            Log.d(TAG, "onClickPositiveButton" + request_index);
            // The same intent that carried the result is given the Settings action and started. If
            // no activity handles it, the error is only logged and the activity still finishes.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFound");
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "this is Destory");
        super.onDestroy();
    }

}

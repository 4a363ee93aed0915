/*
 * Checks the accelerometer against fixed per-axis windows and shows a pass or fail verdict on
 * screen. onCreate posts the delayed task, and onSensorChanged turns each reading into OK or error
 * text. After the task has run, the first reading with all three axes in range passes. A failing
 * reading instead makes the task run once more 15 s later, and that run fails the test unless a
 * pass came first. Either outcome opens the Pass/Fail dialog built in onResume, and every exit
 * goes through finishTest, which returns the caller's request index.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class GSensorTest extends Activity implements SensorEventListener {
    private final String TAG = "GSensorTest";
    /**
     * 1 when the latest reading had all three axes inside their windows, else 0; onSensorChanged
     * only acts on it once mTimeUp is set.
     */
    private int g_result = 0;
    private ImageView mImage = null;
    private TextView acc_x = null;
    private TextView acc_y = null;
    private TextView acc_z = null;
    private TextView result = null;
    private TextView mGsensor_Insturct = null;
    private final double sensor_sensity = 7.0;
    private final double sensor_sensity_negavite = -7.0;
    SensorManager sm = null;
    /**
     * The bounds are exclusive, so a value equal to a bound counts as out of range. Example: (0.3,
     * -0.2, 9.8) is inside all three windows, while (1.6, 0, 9.8) fails X because 1.6 is not below
     * 1.57.
     */
    private float min_x = -1.57f;
    private float max_x = 1.57f;
    private float min_y = -1.57f;
    private float max_y = 1.57f;
    private float min_z = 7.85f;
    private float max_z = 11.75f;
    private boolean mX = false;
    private boolean mY = false;
    private boolean mZ = false;
    private boolean mTimeUp = false;
    /**
     * Once true, onSensorChanged returns at once, so the verdict text and colours stay as they
     * were left.
     */
    private boolean mTestFinish = false;
    /**
     * Stays 1 until the first failing reading after mTimeUp, then becomes 2. The task can only
     * fail the test when it sees 2, so its 3 s run never fails it.
     */
    private int test_index = 1;
    private AlertDialog mDialog = null;
    private Handler mHandler = new Handler();
    /**
     * Posted at most twice. The first run comes at 3 s, when test_index is still 1, so it only
     * re-registers. The second comes 15 s after the first failing reading, and it fails the test
     * if the result text is still empty, since a pass would have filled it.
     */
    private Runnable task = new Runnable() {
        public void run() {
            mTimeUp = true;
            if (test_index == 2 && result.getText().equals("")) {
                mGsensor_Insturct.setVisibility(View.GONE);
                mTestFinish = true;
                acc_x.setTextColor(Color.RED);
                acc_y.setTextColor(Color.RED);
                acc_z.setTextColor(Color.RED);
                result.setText("G_Sensor " + getString(R.string.fail));
                result.setTextColor(Color.RED);
                mDialog.show();
            } else {
                // Re-registering restarts delivery so a fresh reading arrives after mTimeUp is
                // set; decisions are only made once it is true.
                sm.unregisterListener(GSensorTest.this);
                Sensor mSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sm.registerListener(GSensorTest.this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    };

    /**
     * Replies RESULT_OK with result_index set to the request_index extra, so the launcher can
     * clear that entry. When the activity was started without one (-1), no result is set and the
     * caller gets the default.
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
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "this is onCreate");
        super.onCreate(savedInstanceState);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        setContentView(R.layout.g_sensor_test);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mImage = (ImageView) findViewById(R.id.image);
        acc_x = (TextView) findViewById(R.id.acce_x);
        acc_y = (TextView) findViewById(R.id.acce_y);
        acc_z = (TextView) findViewById(R.id.acce_z);
        result = (TextView) findViewById(R.id.result);
        mGsensor_Insturct = (TextView) findViewById(R.id.Gsensor_Insturct);
        // On this platform value the Z text is hidden, but mZ is still computed and is still
        // required for a pass.
        if (Build.LCT_HARDWARE_PLATFORM.equals("ae712_pcb")) {
            acc_z.setVisibility(View.GONE);
        }
        // Readings in the first 3 s only update the text; a verdict waits for this task to set
        // mTimeUp.
        mHandler.postDelayed(task, 3000);
    }

    /**
     * Works on a copy of the event's values. Each reading rewrites all three axis texts with OK or
     * error and recomputes g_result before any verdict is considered.
     */
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            int sensorType = event.sensor.getType();
            float[] values = event.values.clone();
            if (mTestFinish || sensorType != Sensor.TYPE_ACCELEROMETER)
                return;

            if ((values[SensorManager.DATA_X] > min_x) && (values[SensorManager.DATA_X] < max_x)) {
                mX = true;
                acc_x.setText(getString(R.string.acce_X) + values[SensorManager.DATA_X] + "  "
                        + getString(R.string.ok));
            } else {
                mX = false;
                acc_x.setText(getString(R.string.acce_X) + values[SensorManager.DATA_X] + "  "
                        + getString(R.string.error));
            }

            if ((values[SensorManager.DATA_Y] > min_y) && (values[SensorManager.DATA_Y] < max_y)) {
                mY = true;
                acc_y.setText(getString(R.string.acce_Y) + values[SensorManager.DATA_Y] + "  "
                        + getString(R.string.ok));
            } else {
                mY = false;
                acc_y.setText(getString(R.string.acce_Y) + values[SensorManager.DATA_Y] + "  "
                        + getString(R.string.error));
            }

            if ((values[SensorManager.DATA_Z] > min_z) && (values[SensorManager.DATA_Z] < max_z)) {
                mZ = true;
                acc_z.setText(getString(R.string.acce_Z) + values[SensorManager.DATA_Z] + "  "
                        + getString(R.string.ok));
            } else {
                mZ = false;
                acc_z.setText(getString(R.string.acce_Z) + values[SensorManager.DATA_Z] + "  "
                        + getString(R.string.error));
            }
            result.setVisibility(View.VISIBLE);
            if (mX && mY && mZ) {
                g_result = 1;
            } else {
                g_result = 0;
            }
            // On a pass it hides the instructions and image, turns the texts green, freezes
            // further processing and shows the dialog. On a fail, only the first failing reading
            // schedules the final task; later failures change nothing more, and a pass can still
            // arrive before that task runs.
            if (mTimeUp) {
                if (g_result == 1) {
                    mGsensor_Insturct.setVisibility(View.GONE);
                    mImage.setVisibility(View.GONE);
                    result.setTextColor(Color.GREEN);
                    result.setText("G_Sensor " + getString(R.string.pass));
                    mTestFinish = true;
                    acc_x.setTextColor(Color.GREEN);
                    acc_y.setTextColor(Color.GREEN);
                    acc_z.setTextColor(Color.GREEN);
                    mDialog.show();
                } else {
                    if (!mTestFinish) {
                        if (test_index == 1) {
                            mHandler.postDelayed(task, 15000);
                        }
                        test_index = 2;
                    }
                }
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "this is onResume");
        // The dialog is rebuilt on each resume, so onDestroy always has one to dismiss as long as
        // onResume ran; one still showing is swapped for the new one.
        boolean wasShowing = mDialog != null && mDialog.isShowing();
        if (wasShowing) mDialog.dismiss();
        // Both buttons just call finishTest, so the result sent back does not say which one was
        // pressed.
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
        // With bottom gravity this lifts the dialog a quarter of the screen height off the bottom,
        // e.g. 480 px on a 1920 px tall display. Alpha 0.6 lets the readings behind it show
        // through.
        lp.y = dm.heightPixels / 4;
        lp.alpha = 0.6f;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(false);
        if (wasShowing) mDialog.show();

        // Readings arrive between this registration and the unregister in onPause, plus any
        // re-registration done by the task.
        Sensor mSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "this is onPause");
        sm.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "this is onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "this is Destory");
        mDialog.dismiss();
        // Cancels a pending verdict so the task cannot touch views or show the dialog after
        // destroy, and stops a listener that the task registered while paused.
        mHandler.removeCallbacks(task);
        sm.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back ends the test the same way as the dialog buttons, returning the request index.
        finishTest();
    }
}

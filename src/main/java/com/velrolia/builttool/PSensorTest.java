/*
 * Runs a proximity sensor check. While the activity is resumed, it listens to the default
 * proximity sensor at the fastest rate with the backlight raised to 200. A reading of exactly zero
 * shows the result view, hides the description, dims the backlight to 51 and opens a pass/fail
 * dialog. onStop unregisters the listener, dismisses the dialog and restores the default
 * brightness. The back key and both dialog buttons end through finishTest, which reports the
 * caller's request index.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class PSensorTest extends Activity implements SensorEventListener {
	
	private final String TAG = "Builttool-proximity";
	private TextView prox = null;
	private TextView desc = null;
	private float proximity_value = 0;
	private Sensor proxSensor;
	private SensorManager sm = null;
	/**
	 * Null until the first onResume builds it, and both onSensorChanged and onStop call it, so
	 * they depend on onResume having run.
	 */
	private AlertDialog mDialog = null;
	
	/**
	 * Echoes the caller's request_index extra back as result_index, and sets RESULT_OK only when
	 * the extra was present. With request_index 3 the caller gets RESULT_OK and result_index 3.
	 * Without the extra no result is set, so the caller sees the Activity default of
	 * RESULT_CANCELED.
	 */
	private void finishTest() {
		Intent result = new Intent();
		int intent_index = getIntent().getIntExtra("request_index", -1);
		result.putExtra("result_index", intent_index);
		if (intent_index != -1) {
			setResult(RESULT_OK, result);
		}
		Log.d(TAG, "destroy()" + intent_index);
		this.finish();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		proxSensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		setContentView(R.layout.p_sensor_test);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		prox = (TextView) findViewById(R.id.info);
		desc = (TextView) findViewById(R.id.desc);
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			int sensorType = event.sensor.getType();

			Log.d("PSensorTest:",
					"onSensorChanged: " + sensorType + "distance/light: "
							+ event.values[0]);
			switch (sensorType) {
			case Sensor.TYPE_PROXIMITY:
				// Only a distance of exactly zero counts as covered; any other reading is just
				// logged. Each zero reading shows the dialog again.
				if (event.values[0] == 0.000000) {
					prox.setVisibility(View.VISIBLE);
					desc.setVisibility(View.GONE);
					
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					// A failure to set the backlight is only logged, so the dialog still appears.
					try {
						pm.setBacklightBrightness(51);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					
					mDialog.show();
				}
				Log.d("PSensorTest:", "SENSOR_PROXIMITY");
				break;

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.d("PSensorTest", "onAccuracyChanged: " + "sensor: "
				+ sensor.getType() + ", accuracy: " + accuracy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("PSensorTest:", "this is onResume");
		// Listen for proximity sensor changes
		sm.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_FASTEST);
		// The backlight goes to 200 for the test; a covered reading drops it to 51, and onStop
		// restores the default.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		try {
			pm.setBacklightBrightness(200);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		// The dialog is rebuilt on every resume; one still showing is swapped for the new one. Both
		// buttons lead to finishTest(), so the choice itself is not passed back.
		boolean wasShowing = mDialog != null && mDialog.isShowing();
		if (wasShowing) mDialog.dismiss();
		mDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.PassorFail_msg))
				.setPositiveButton(getString(R.string.Pass_msg),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finishTest();
							}
						})
				.setNegativeButton(getString(R.string.Fail_msg),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finishTest();
							}
						}).create();
		
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		DisplayMetrics d = new DisplayMetrics();// 获取屏幕尺寸
		WindowManager m = getWindowManager();
		m.getDefaultDisplay().getMetrics(d);
		// On a display 1920 pixels high this gives 240, lifting the dialog by an eighth of the
		// screen height.
		lp.y = d.heightPixels / 8; // 设置弹出框距离屏幕底部的距离
		dialogWindow.setAttributes(lp);
		// Touches outside are ignored, but the back key can still cancel the dialog because it
		// stays cancelable.
		mDialog.setCanceledOnTouchOutside(false);
		// The rebuilt dialog is shown only if the old one was visible; otherwise the next zero
		// reading shows it.
		if (wasShowing) mDialog.show();
	}

	protected void onStop() {
		Log.d("Midtest-light proximity:", "this is onStop");
		// Stop listening for proximity sensor changes
		sm.unregisterListener(this);
		mDialog.dismiss();
		
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		try {
		// Puts the brightness back to the system default setting; a failure is only logged.
		pm.setBacklightBrightness(pm.getDefaultScreenBrightnessSetting());
		} catch (Exception e) {
		Log.e(TAG, e.toString());
		}
		super.onStop();
	
	}
	
	public void onBackPressed() {
		// Back goes through finishTest so the request index is still reported to the caller.
		finishTest();
	}
	
}

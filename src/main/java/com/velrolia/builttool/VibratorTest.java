/*
 * Runs a two-phase vibration check. A press starts a repeating vibration, disables the button and
 * shows a pass/fail dialog after 1.5 seconds. Either answer switches to the stop phase. There the
 * next press cancels the vibration, and the following answer ends the test through finishTest.
 * isOffMode records the phase, and both dialog buttons run the same code, so the answer given is
 * not passed back.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class VibratorTest extends Activity {
	static final String TAG = "Midtest";

	private ImageView mImage1;
	private ImageView mImage2;
	private Button mPressBtn;
	private TextView mPressTv;
	private TextView mVibInfo;
	private AlertDialog mDialog = null;
	/**
	 * False in the start phase and true after the first dialog answer; nothing sets it back to
	 * false.
	 */
	private boolean isOffMode = false;

	private Handler mHandler = new Handler();
	/**
	 * Posted by each button press with a 1500 ms delay, and removed in onDestroy.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			mDialog.show();
		}
	};

	Vibrator mVibrator;

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// The button stays disabled until a dialog answer re-enables it, so a second press
			// cannot queue another dialog while one is pending.
			v.setEnabled(false);
			mPressTv.setVisibility(View.GONE);
			mHandler.postDelayed (task, 1500);
			if (!isOffMode) {
				// Start the vibrator
				mVibrator.vibrate(new long[] { 100, 300, 150, 400 }, 1);
				mVibInfo.setText(R.string.vib_Ins2);
				mVibInfo.setVisibility(View.VISIBLE);
				mImage1.setVisibility(View.VISIBLE);
			} else {
				// stop the vibrator
				mVibrator.cancel();
				mVibInfo.setText(R.string.vib_Ins4);
				mVibInfo.setVisibility(View.VISIBLE);
				mImage1.setVisibility(View.GONE);
				mImage2.setVisibility(View.VISIBLE);
			}
		}
	};

	private void finishTest() {
		// Stops the motor first, so leaving early with the back key does not leave it running.
		mVibrator.cancel();
		Intent result = new Intent();
		int intent_index = getIntent().getIntExtra("request_index", -1);
		result.putExtra("result_index", intent_index);
		if (intent_index != -1) {
			setResult(RESULT_OK, result);
		}
		Log.d(TAG, "destroy()" + intent_index);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibrator_test);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mPressTv = (TextView) findViewById(R.id.press_tv);
		mPressBtn = (Button) findViewById(R.id.press_button);
		mImage1 = (ImageView) findViewById(R.id.image_1);
		mImage2 = (ImageView) findViewById(R.id.image_2);
		mVibInfo = (TextView) findViewById(R.id.vib_info);

		mPressBtn.setOnClickListener(listener);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		mDialog = new AlertDialog.Builder(VibratorTest.this)
				.setTitle(getString(R.string.PassorFail_msg))
				.setPositiveButton(getString(R.string.Pass_msg),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mPressBtn.setEnabled(true);
								mImage1.setVisibility(View.GONE);
								mVibInfo.setVisibility(View.GONE);
								// The first answer moves the screen to the stop phase with the
								// button relabelled; the second answer ends the test.
								if (!isOffMode) {
									isOffMode = true;
									mPressBtn.setText(getString(R.string.stop));
									mPressBtn.setVisibility(View.VISIBLE);
									mPressTv.setText(getString(R.string.vib_Ins3));
									mPressTv.setVisibility(View.VISIBLE);
								} else {
									finishTest();
								}
							}
						})
				.setNegativeButton(getString(R.string.Fail_msg),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								mPressBtn.setEnabled(true);
								mImage1.setVisibility(View.GONE);
								mVibInfo.setVisibility(View.GONE);
								if (!isOffMode) {
									isOffMode = true;
									mPressBtn.setText(getString(R.string.stop));
									mPressBtn.setVisibility(View.VISIBLE);
									mPressTv.setText(getString(R.string.vib_Ins3));
									mPressTv.setVisibility(View.VISIBLE);
								} else {
									finishTest();
								}
							}
						}).create();
		mDialog.setCanceledOnTouchOutside(false);
		// Back must not close it either: the press button stays disabled until an answer.
		mDialog.setCancelable(false);

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		Log.d("VibratorTest", "Macle  onDestroy");
		mVibrator.cancel();
		super.onDestroy();
		// Removes a pending dialog show so it cannot fire after destroy.
		mHandler.removeCallbacks (task);
	}

	public void onBackPressed() {
		// Back ends the test at any point, stopping the vibration and reporting the request index.
		finishTest();
	}
}

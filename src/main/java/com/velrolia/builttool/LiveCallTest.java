/*
 * Shows a two-step live call instruction screen that advances on the back key. The first back
 * press swaps in the second instruction text and image. The next one tries to open the touch
 * dialer by intent action and then finishes, whether or not that launch succeeded.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

public class LiveCallTest extends Activity {

	private final String TAG = "HardwareInformationTest";
	private ImageView mImage;
	private int index = 0;

	private TextView mStep1;
	private TextView mStep2;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("builttool:", "onCreate");

	
		setContentView(R.layout.livecall_test);
		mTextView = (TextView) findViewById(R.id.info);
		mStep1 = (TextView) findViewById(R.id.info_step1);
		mStep2 = (TextView) findViewById(R.id.info_step2);
		mImage = (ImageView) findViewById(R.id.image);

	}
	


	@Override
	public void onBackPressed() {

		// index counts back presses; only the first keeps the user on this screen.
		if (index == 0) {
			index++;
			mTextView.setText(R.string.Livecall_Ins2);
			mImage.setImageResource(R.drawable.livecallout);
		} else {
			try {
				Intent intent = new Intent();  
				intent.setAction("com.android.phone.action.TOUCH_DIALER");  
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

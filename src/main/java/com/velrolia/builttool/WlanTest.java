/*
 * Shows Wi-Fi instructions in two stages driven by the back key. The first back swaps the text,
 * image and step labels to the second stage. The next back reports the caller's request index,
 * opens the system settings screen and closes this one.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WlanTest extends Activity implements View.OnClickListener{
	private final String TAG = "BluetoothTest";
	private ImageView mImage1;
	private ImageView mImage2;
	private TextView mTextView;
	private TextView mStep1;
	private TextView mStep2;

	/**
	 * 0 while stage one shows; any later back takes the exit branch.
	 */
	private int index = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e (TAG , "onCreate");
		
		setContentView(R.layout.wlan_test);
		
		mTextView = (TextView) this.findViewById(R.id.info);
		mStep1 = (TextView) this.findViewById(R.id.info_step1);
		mStep2 = (TextView) this.findViewById(R.id.info_step2);
		mImage1 = (ImageView) this.findViewById(R.id.image_1);
		mImage2 = (ImageView) this.findViewById(R.id.image_2);

	}
	@Override
	public void onClick(View v) {
	}
	
	public void onBackPressed (){
		
		if (index == 0) {
			index++;
			mTextView.setText(R.string.Wifi_Ins2);
			mImage1.setVisibility(View.GONE);
			mImage2.setVisibility(View.VISIBLE);
			mStep1.setVisibility(View.GONE);
			mStep2.setVisibility(View.VISIBLE);
		} else {
			Intent result = new Intent();
			int intent_index = getIntent().getIntExtra("request_index", -1);
			result.putExtra("result_index", intent_index);
			if (intent_index != -1) {
				setResult(RESULT_OK, result);
			}
			Log.d(TAG, "destroy()"+intent_index);					
					
			// The result intent, already carrying result_index, is reused with the general
			// settings action. A missing handler is only logged, and the screen closes anyway.
			result.setAction("android.settings.SETTINGS");
			try {
				startActivity(result);
			} catch (ActivityNotFoundException e) {
				Log.e (TAG , "ActivityNotFound");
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

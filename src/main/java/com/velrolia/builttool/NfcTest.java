/*
 * Walks the user through three NFC instruction screens with the back key, then hands off to the
 * system wireless settings. Each of the first two back presses swaps the instruction text, the
 * first-step text and the image. The third press finishes the activity, opens wireless settings
 * with an isBuilttool extra and, after 3000 ms, shows a next-step toast.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class NfcTest extends Activity {
	private final String TAG = "AgpsTest";
	private ImageView mImage;
	private int index = 0;

	private TextView mStep1;
	private TextView mStep2;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");
	
		setContentView(R.layout.nfc_test);
		mTextView = (TextView) findViewById(R.id.info);
		mStep1 = (TextView) findViewById(R.id.info_step1);
		mStep2 = (TextView) findViewById(R.id.info_step2);
		mImage = (ImageView) findViewById(R.id.image);

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onBackPressed() {
		// index counts back presses: 0 and 1 advance the screen, and any later press leaves.
		if (index == 0) {
			index++;
			mTextView.setText(R.string.NFC_Ins3);
			mStep1.setText(R.string.NFC_Ins5);
			mImage.setImageResource(R.drawable.nfc_ins2);

		} else if (index == 1) {
			index++;
			mTextView.setText(R.string.NFC_Ins6);
			mStep1.setText(R.string.NFC_Ins7);
			mImage.setImageResource(R.drawable.nfc_ins3);
		} else {
			finish();
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.putExtra("isBuilttool", true);
			try {
				startActivity(intent);
				// The toast is posted only if the settings activity started; if it is missing,
				// this is only logged.
				new Handler().postDelayed(show_toast, 3000);

			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "ActivityNotFound");
			}
		}

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "this is Destory");
		super.onDestroy();
	}
   private  Runnable  show_toast = new Runnable()
	{
		public void run()
		{	

			Toast toast = Toast.makeText(NfcTest.this, getString(R.string.NextStep_msg), Toast.LENGTH_SHORT);
			toast.show();

		}
	};
}

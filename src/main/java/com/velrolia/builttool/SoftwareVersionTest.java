/*
 * Acts only as a launcher: onCreate opens the system device-information settings and finishes at
 * once, so this activity never stays on screen. If no activity handles that action, the failure is
 * logged and the screen still closes.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Class SoftwareVersionTest.java
 * 
 */
public class SoftwareVersionTest extends Activity {
	private final String TAG = "SoftwareVersionTest";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate");

		try {
			Intent i = new Intent();
			i.setAction("android.settings.DEVICE_INFO_SETTINGS");
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "ActivityNotFound");
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	@Override
	protected void onDestroy() {
		Log.d(TAG, "this is Destory");
		super.onDestroy();

	}

}

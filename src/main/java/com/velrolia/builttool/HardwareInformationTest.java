/*
 * Opens a settings status screen by explicit package and class name, then closes itself at once,
 * whether or not that screen could be started.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class HardwareInformationTest extends Activity {


    private final String TAG = "HardwareInformationTest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("builttool:","onCreate");
		try {
			Intent intent=new Intent();
  		  	intent.setClassName("com.android.settings","com.mediatek.settings.deviceinfo.StatusGemini");
            startActivity(intent);

            
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "ActivityNotFound");
		}
		// Runs after the launch attempt either way, so this activity never stays on screen;
		// onActivityResult is never reached because the launch asked for no result.
		HardwareInformationTest.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
	}


	@Override
	protected void onDestroy() {
		Log.d(TAG, "this is Destory");
		super.onDestroy();
	}

}

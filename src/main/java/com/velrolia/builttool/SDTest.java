/*
 * Walks the user through two instruction steps using the back key. The first back switches the
 * image and text to step two. The second reports the caller's request index and hands over to
 * CameraTest. The class also holds a byte-size formatter and a runnable that shows mDialog, which
 * onDestroy removes from the handler.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class SDTest extends Activity{
	
	private TextView mCamera_Ins;
	private ImageView mImage;
	private TextView mStep1;
	private TextView mStep2;

	private String TAG = "SDTest";
	private boolean mResult = false;
	StringBuilder sb = new StringBuilder();

	private AlertDialog mDialog = null;
	/**
	 * Counts back presses: 0 means step one is showing, and any later value means the next back
	 * leaves.
	 */
	private int index = 0;
	private Handler mHandler = new Handler();
    
	private Runnable task = new Runnable() {

		@Override
		public void run() {
			mDialog.show();
		}
	};
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sd_test);
		
		mCamera_Ins = (TextView)findViewById(R.id.camera_Ins);
		mStep1 = (TextView)findViewById(R.id.info_step1);
		mStep2 = (TextView)findViewById(R.id.info_step2);
		mImage = (ImageView)findViewById(R.id.image);


	}

	/**
	 * Divides by 1024 per step, choosing KB, MB or GB from integer quotients, and returns the
	 * formatted number and its unit. For example, 1536 gives 1.5 and "KB". With 3145728,
	 * 3145728/1024 is 3072, which is at least 1024, so it gives 3 and "MB".
	 */
	String[] filesize(long size) {
		String[] result = new String[2];
		double Bytes = 0;
		String unit = "";// KB MB GB
		if (size >= 1024) {
			unit = "KB";
			Bytes = (double) size / 1024;
			if ((size / 1024) >= 1024) {
				unit = "MB";
				Bytes = Bytes / 1024;
				if ((size / 1024 / 1024) >= 1024) {
					unit = "GB";
					Bytes = Bytes / 1024;
					size = size / 1024 / 1024 / 1024;
				}
			}
		}
		DecimalFormat formatter = new DecimalFormat();
		formatter.setGroupingSize(3);
		result[0] = formatter.format(Bytes);
		result[1] = unit;
		return result;
	}

	public void onBackPressed(){
		
		if (index == 0) {
			index++;
			mImage.setImageResource(R.drawable.capture);
			mCamera_Ins.setText(R.string.camera_Ins2);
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
			
	    	// The same intent that carries result_index is reused to start CameraTest in a new
	    	// task. A missing target is only logged, and this screen closes either way.
	    	result.setClassName("com.velrolia.builttool", "com.velrolia.builttool.CameraTest");
	    	result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				startActivity(result);
			} catch (ActivityNotFoundException e) {
				Log.d("SDTest" , "no activity CameraTest not Found");
			}
			
			finish();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending post of task so it cannot run after the activity is gone.
		mHandler.removeCallbacks(task);

	}

}

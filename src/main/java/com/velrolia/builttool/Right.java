/*
 * Asks the user to accept or cancel. Accept starts this package's HardwareTest activity in a new
 * task, and Cancel does nothing further. Either button then closes this screen.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Right extends Activity implements View.OnClickListener{
	private final String TAG = "Right";
	Button mAccept;
	Button mCancel;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e (TAG , "onCreate");
		
		setContentView(R.layout.right);
		
		mAccept = (Button) this.findViewById(R.id.accept_button);
		mCancel = (Button) this.findViewById(R.id.cancel_button);

		mAccept.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		if (v.equals(mAccept)) {
						try {
				Intent i = new Intent();
				// The activity is started by explicit class name with FLAG_ACTIVITY_NEW_TASK. If
				// it cannot be found the failure is only logged, and this screen still closes.
				i.setClassName("com.velrolia.builttool", "com.velrolia.builttool.HardwareTest");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(i);
			
			} catch (ActivityNotFoundException e) {
				Log.e(TAG , "ActivityNotFound");
			}
		} else if (v.equals(mCancel)) {

		}
		// Both buttons reach this line, so Cancel simply closes the screen.
		finish();

	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "this is Destory");
		super.onDestroy();

	}

}

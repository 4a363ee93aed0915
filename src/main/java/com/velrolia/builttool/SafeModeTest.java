/*
 * Shows safe-mode instructions in two stages driven by the back key, keeping the screen on
 * meanwhile. The first back hides the two introductory texts and reveals the three step texts. The
 * next back closes the screen without setting any result.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class SafeModeTest extends Activity {

    static final String TAG = "builttool-SafeModeTest";
    private TextView mSafemode_Ins1;
	private TextView mSafemode_Ins2;
	private TextView mSafemodeStep_Ins1;
	private TextView mSafemodeStep_Ins2;
	private TextView mSafemodeStep_Ins3;
    /**
     * 0 while the introduction shows, and 1 once the steps are visible; it never goes back to 0.
     */
    private int index = 0;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.safe_mode_test);

        // The screen stays on while this activity is visible, so the display does not time out
        // while the user follows the steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        mSafemode_Ins1 = (TextView) findViewById(R.id.Safemode_Ins1);
        mSafemode_Ins2 = (TextView) findViewById(R.id.Safemode_Ins2);
        mSafemodeStep_Ins1 = (TextView) findViewById(R.id.SafemodeStep_Ins1);
        mSafemodeStep_Ins2 = (TextView) findViewById(R.id.SafemodeStep_Ins2);
        mSafemodeStep_Ins3 = (TextView) findViewById(R.id.SafemodeStep_Ins3);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, " onDestroy");

        super.onDestroy();
    }

    public void onBackPressed() {

        if (index == 0) {
            mSafemode_Ins1.setVisibility(View.GONE);
            mSafemode_Ins2.setVisibility(View.GONE);
            mSafemodeStep_Ins1.setVisibility(View.VISIBLE);
            mSafemodeStep_Ins2.setVisibility(View.VISIBLE);
            mSafemodeStep_Ins3.setVisibility(View.VISIBLE);
            index = 1;
        } else {
            finish();
        }
    }
}

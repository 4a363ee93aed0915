/*
 * Shows the about layout as a plain screen and logs its creation and destruction; it keeps no
 * state and returns no result to its caller.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class About extends Activity {
    private final String TAG = "About";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.about);
        
    }
    protected void onDestroy() {
        Log.d(TAG, "this is Destory");
        super.onDestroy();
    }
}

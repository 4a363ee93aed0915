/*
 * Walks the user through two instruction steps on the agps_test layout, moved on by the back key
 * alone. The first back press swaps the text, image and step views to step two; the next one
 * returns the caller's request_index as result_index, finishes, and opens the system location
 * source settings screen.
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

public class AgpsTest extends Activity {
    private final String TAG = "AgpsTest";
    /**
     * Counts back presses already handled: at 0 the next press shows step two, and from 1 on the
     * next press leaves the screen.
     */
    private int index = 0;
    private TextView mTextView;
    private TextView mStep1;
    private TextView mStep2;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.agps_test);
        mTextView = (TextView)findViewById(R.id.info);
        mStep1 = (TextView)findViewById(R.id.info_step1);
        mStep2 = (TextView)findViewById(R.id.info_step2);
        mImage = (ImageView)findViewById(R.id.image);
        
    }
    protected void onPause() {
        super.onPause();
    }
    
    public void onBackPressed() {
        if (index < 1) {
            index ++;
            mTextView.setText(R.string.agps_Ins3);
            mImage.setImageResource(R.drawable.agpsdiag);
            mStep1.setVisibility(View.GONE);
            mStep2.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent();
            // Without a request_index extra this reads -1, no result is set and the caller gets
            // the default RESULT_CANCELED.
            int request_index = getIntent().getIntExtra("request_index", -1);
            intent.putExtra("result_index", request_index);
            intent.putExtra("isBuilttool", true);
            if(request_index!=-1){
                // The result is set before finish(), which hands the caller
                // the result that is set at that moment.
                setResult(RESULT_OK, intent);
            }
            finish();

            Log.d(TAG, "onClickPositiveButton"+request_index);
            // The same intent, still carrying result_index and isBuilttool, becomes the settings
            // launch; a device without that screen only logs ActivityNotFound.
            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFound");
            }
        }
        
    }
    protected void onDestroy() {
        Log.d(TAG, "this is Destory");
        super.onDestroy();
    }
    
}

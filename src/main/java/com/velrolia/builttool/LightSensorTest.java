/*
 * Registers for the default light sensor while resumed and compares each reading with the one
 * before it, showing the value in a text view. On the first change it shows PASS with both
 * readings and posts the pass/fail dialog one second later. Either dialog button, or Back, calls
 * finishTest, which returns the launcher's request_index. isDialogShow records that the change was
 * seen, so the PASS text and the posted dialog happen once, and onResume can show the rebuilt
 * dialog again.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Light sensor test. It passes once two readings in a row differ, then asks pass or fail. The TAG
 * keeps its proximity name, but the sensor used is TYPE_LIGHT.
 */
public class LightSensorTest extends Activity implements SensorEventListener{
   
    private final String TAG = "Builttool-proximity";
    private TextView info=null,desc=null,mValue=null;
    private float light_value = 0;
    private SensorManager sm = null;
    private Sensor lightSensor;
    private AlertDialog mDialog = null;
    /**
     * Set to true when the first change is seen and never cleared. It gates the PASS text, the
     * delayed dialog and the re-show in onResume.
     */
    private boolean isDialogShow=false;
    /**
     * Created while the activity is constructed on the main thread, so show_dialog runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * -1 marks "no reading yet". For readings 12, 12, 30: the first is only stored, the second
     * matches and shows the value, and the third differs and shows PASS with before 12 and after
     * 30.
     */
    private float mPreLightVal;
    /**
     * Returns request_index as result_index, and sets RESULT_OK only when the launcher sent that
     * extra.
     */
    private void finishTest() {
        Intent intent = new Intent();
        int result_index = getIntent().getIntExtra("request_index", -1);
        intent.putExtra("result_index", result_index);
        if (result_index != -1) {
            setResult(Activity.RESULT_OK,intent);
        }
        Log.d(TAG, "destroy()" + result_index);
        finish();        
    }
    @Override  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sm = (SensorManager) getSystemService(SENSOR_SERVICE);  
        lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        setContentView(R.layout.light_sensor_test);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        info = (TextView)findViewById(R.id.info);
        desc = (TextView)findViewById(R.id.desc);
        mValue = (TextView)findViewById(R.id.luxvalue);
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        mPreLightVal=-1;
    }     
    
    /**
     * Reads mDialog when it runs rather than when it is posted, so it shows whichever dialog
     * onResume built most recently.
     */
    private Runnable show_dialog = new Runnable() {
        public void run() {
            mDialog.show();
        }
    };
    
    @Override  
    public void onSensorChanged(SensorEvent event) {  
    
        // All sensor handling is serialized on the activity instance.
        synchronized (this) {
            int type = event.sensor.getType();
            Log.d("PSensorTest:", "onSensorChanged: " + type + "distance/light: " + event.values[0]);
            if(type == Sensor.TYPE_LIGHT){
                // a change from the previous reading means the sensor responds
                if((mPreLightVal!=-1)&&(mPreLightVal!=event.values[0])){
                    mValue.setTextColor(Color.GREEN);
                    if( !isDialogShow ){
                        mValue.setText("PASS\n"+getString(R.string.LS_value_before)+mPreLightVal+"\n" +getString(R.string.LS_value_after)+event.values[0]);
                    }
                    info.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                    if( !isDialogShow ){
                        mHandler.postDelayed(show_dialog,1000); 
                        isDialogShow=true;
                    }
                }else{
                    // Runs for the first reading and for every unchanged one. After a pass, an
                    // unchanged reading replaces the PASS text with the plain value, and the green
                    // colour stays.
                    mValue.setText(getString(R.string.LS_value)+event.values[0]);
                }
                // Stored after the comparison, so each event is compared with the reading just
                // before it.
                mPreLightVal = event.values[0];
                Log.d("PSensorTest:", "TYPE_LIGHT");
            }
        }
    }  
  
    @Override  
    public void onAccuracyChanged(Sensor sensor, int accuracy) {  
        Log.d("PSensorTest", "onAccuracyChanged: sensor: " + sensor.getType() + ", accuracy: " + accuracy);
    }  
  
    @Override  
    protected void onResume() {  
        super.onResume();  
        Log.d("PSensorTest:", "this is onResume");
        // Paired with unregisterListener in onStop, so readings arrive only between resume and
        // stop.
        sm.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // The dialog is rebuilt on every resume and the one it replaces is dismissed first, so the
        // dismiss in onStop always acts on the only instance.
        if (mDialog != null) mDialog.dismiss();
        mDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.PassorFail_msg))
                .setPositiveButton(getString(R.string.Pass_msg), new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishTest();
                    }
                    
                })
                
                .setNegativeButton(getString(R.string.Fail_msg), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {                       
                        finishTest();
                    }

                }).create();

        // Anchors the dialog at the bottom with lp.y measured up from the bottom edge. On a screen
        // 1920 px tall, y is 320, and alpha 0.6 makes the dialog partly see-through.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);            
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d); 

        lp.y = d.heightPixels/6;
        lp.alpha = 0.6f;      

        dialogWindow.setAttributes(lp); 
        
        // Outside taps do not close it, but Back can still cancel it because setCancelable is left
        // at its default.
        mDialog.setCanceledOnTouchOutside(false);
        // A test that already passed asks for the answer again on return.
        if (isDialogShow) mDialog.show();
    }  
  
    @Override  
    protected void onStop() {  
        Log.d("Midtest-light proximity:", "this is onStop");  
        sm.unregisterListener(this); 
        // Drops a pending show_dialog so it cannot fire after stop. isDialogShow stays true, so
        // onResume shows the new dialog instead.
        mHandler.removeCallbacks(show_dialog);
        mDialog.dismiss();
        super.onStop(); 
    }  
    @Override
    public void onBackPressed(){
        finishTest();
    }
}

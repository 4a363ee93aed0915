/*
 * Runs a timed touch-panel drawing check inside an activity. The first touch on the start image
 * shows a translucent instruction dialog. Three seconds later dismissTask closes it and switches
 * to the drawing layout. Unless the launching intent sets isTimeLimit to false, task replaces the
 * screen eighteen seconds after that first touch with a pass or fail prompt. The prompt buttons
 * and the back key all finish the activity, returning RESULT_OK with the caller's request_index as
 * result_index only when that extra was supplied. MyView is a gesture overlay that records pointer
 * 0's coordinates and can fill border cells of a 9 by 13 grid; onDestroy removes the pending
 * runnables.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

public class LineDrawingTest extends Activity implements  View.OnTouchListener{
	private String TAG = "builttool-LineDrawingTest";
	/**
	 * Read from the isTimeLimit extra on the first touch, defaulting to true; when it is false no
	 * pass or fail prompt is scheduled.
	 */
	public  boolean mIsTimeLimit = true;
	private int request_index = -1;
	private TextView	mTitle = null;
	private ImageView mImageView0 = null;
    private ImageView mImageView1 = null;
    private DisplayMetrics displayMetrics = null;
    private Handler handler = new Handler();
    private Dialog mDialog1 = null;
    private AlertDialog mDialog2 = null;  
    
    /**
     * Counts every MotionEvent delivered to onTouch, not whole gestures, so only the very first
     * event starts the sequence.
     */
    private int touchIndex = 0;


	/**
	 * Posted 3000 ms after the first touch: closes the instruction dialog and swaps in the drawing
	 * layout.
	 */
	private Runnable dismissTask = new Runnable() {
		public void run() {
			mDialog1.cancel();			
			showDrawTask();
		}
	};
	/**
	 * Posted 18000 ms after the first touch, so after the 3000 ms instruction delay the user has
	 * about 15 seconds on the drawing layout before this replaces the screen with the led layout
	 * and a pass or fail dialog.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			
			setContentView(R.layout.led);
			TextView mPassInfo = (TextView) findViewById(R.id.pass_info); 
			mTitle = (TextView) findViewById(R.id.title);
			mTitle.setVisibility(View.GONE);
			mPassInfo.setVisibility(View.VISIBLE);
				
		     // Each button echoes request_index from the launching intent as result_index;
		     // RESULT_OK is set only when that extra was present, otherwise the default result is
		     // left as it is.
		     mDialog2 = new AlertDialog.Builder(LineDrawingTest.this).setTitle(getString(R.string.PassorFail_msg)).setPositiveButton(getString(R.string.Pass_msg), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent data=new Intent();
					int request_index=getIntent().getIntExtra("request_index",-1);
					data.putExtra("result_index",request_index);
					if(request_index != -1)
					{
						setResult(Activity.RESULT_OK,data);
						
					}
					Log.d(TAG,"onClickPositiveButton"+request_index);
					finish();
				}
			}).setNegativeButton(getString(R.string.Fail_msg), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent data=new Intent();
					int request_index=getIntent().getIntExtra("request_index",-1);
					data.putExtra("result_index",request_index);
					if(request_index != -1)
					{
						setResult(Activity.RESULT_OK,data);
						
					}
					Log.d(TAG,"onClickPositiveButton"+request_index);
					finish();
				}
			}).create();
		     mDialog2.show();
			// Touches outside the prompt do not dismiss it, so the user answers through a button.
			mDialog2.setCanceledOnTouchOutside(false);

			
		}




	};

    private void showDrawTask() {
    	setContentView(R.layout.touchpanel);
	}

	/**
	 * Parallel lists of x and y samples for one pointer id; index i in both lists is one recorded
	 * point.
	 */
	public static class PointerState {
        // Trace of previous points.
        private final ArrayList<Float> mXs = new ArrayList<Float>();
        private final ArrayList<Float> mYs = new ArrayList<Float>();
    }

    public class MyView extends GestureOverlayView {
        private static final int POINTER_NUM = 40;

        /**
         * HORIZONTAL_NUM divides the height into 13 rows and VERTICAL_NUM divides the width into 9
         * columns.
         */
        private final double HORIZONTAL_NUM = 13;
        private final double VERTICAL_NUM = 9;
        private final int FIRST_FULL_LINE = 1;
        private final int THIRD_FULL_LINE = 9;
        private final int FIRST_FULL_ROW = 1;
        private final int THIRD_FULL_ROW = 13;
        
        private int mScreenHeight, mScreenWidth;
        private boolean mExitFlag = false;
        private boolean mTestResult = false;
        
        private double mUnit_h;
        private double mUnit_w;
        private final Paint mPathPaint;
        /**
         * Keys of filled border cells, encoded as column * 16 + row; rows never exceed 13, so two
         * cells cannot share a key.
         */
        private HashSet<Integer> mBorderCells;
        /**
         * Holds exactly one PointerState, so storeToArray records only pointer id 0.
         */
        private final ArrayList<PointerState> mPointers = new ArrayList<PointerState>();

        /**
         * Simple constructor to use when creating a view from code.
         * 
         * @param context
         *            The Context the view is running in, through which it can
         *            access the current theme, resources, etc.
         */
        public MyView(Context context, int h, int w) {
            super(context);
            mScreenHeight = h;
            mScreenWidth = w;
            // Cell size in pixels. For example, a view 1300 px high and 900 px wide gives 100 x
            // 100 px cells.
            mUnit_h = mScreenHeight/HORIZONTAL_NUM;
            mUnit_w = mScreenWidth/VERTICAL_NUM;
            
            // Set up a paint object for stroking the path.
            mPathPaint = new Paint();
            mPathPaint.setAntiAlias(false);
            // Opaque blue fill used for the border cells.
            mPathPaint.setARGB(0xff, 0x00, 0x60, 0xff);
            mBorderCells = new HashSet<Integer>();
            PointerState ps = new PointerState();
            mPointers.add(ps);

            // Start, move and end events of a gesture all append their coordinates to the trace; a
            // cancelled gesture adds nothing.
            addOnGestureListener(new OnGestureListener() {
                @Override
                public void onGesture(GestureOverlayView mOverlay,
                        MotionEvent event) {
                	   storeToArray(event);
                }

                @Override
                public void onGestureStarted(GestureOverlayView mOverlay,
                        MotionEvent event) {
                	   storeToArray(event);
                }

                @Override
                public void onGestureEnded(GestureOverlayView mOverlay,
                        MotionEvent event) {
                	   storeToArray(event);
                    
                }

                @Override
                public void onGestureCancelled(GestureOverlayView mOverlay,
                        MotionEvent event) {
                }
            });
            
            mExitFlag = true;
            mTestResult = false;
        }

     
        
        @Override
        public void draw(Canvas canvas) {

            super.draw(canvas);
            // Walks the stored trace; nothing is rendered here.
            int NP = mPointers.size();
            int N;
            for (int p = 0 ; p < NP ; p++) {
                PointerState ps = mPointers.get(p);
                N = ps.mXs.size();
                for (int i = 0 ; i < N ; i++) {
                    float x = ps.mXs.get(i);
                    float y = ps.mYs.get(i);
                    if (Float.isNaN(x))
                        continue;
                }
            }
            
            return;
        }

        /**
         * Store the incoming MotionEvent into the trace array.
         */
        private void storeToArray(MotionEvent event) {
            int NI = event.getPointerCount();
            int NP = mPointers.size();

            // Stops at the first pointer whose id has no PointerState, so any pointers listed
            // after it in the same event are skipped too.
            for (int i = 0 ; i < NI ; i++) {
                if ((event.getPointerId(i) < 0) ||
                        (event.getPointerId(i) >= NP))
                    break;
               
                PointerState ps = mPointers.get(event.getPointerId(i));
                ps.mXs.add(event.getX(i));
                ps.mYs.add(event.getY(i));
                
            }
        }

      
        /**
         * Fills the grid cell containing (x, y) only when it lies on the outer ring of the 9 by 13
         * grid, and records it in mBorderCells. With 100 px cells, (850, 420) gives column 9 and
         * row 5, which is on the right edge. Key 149 is stored and the rectangle 800..900 by
         * 400..500 is drawn.
         */
        private void draw_rectangle(Canvas canvas, double x, double y) {
        	int res_x;
        	int res_y;
        	
        	// Columns and rows are 1-based. A coordinate exactly on the far edge gives column 10
        	// or row 14 and is rejected below. The cast truncates toward zero, so x between
        	// -mUnit_w and 0 still maps to column 1.
        	res_x =  (int)(x / mUnit_w) + 1;
        	res_y =  (int)(y / mUnit_h) + 1;
                
        	if (res_x < 1 || res_x > VERTICAL_NUM || res_y < 1 || res_y > HORIZONTAL_NUM)
        		return;
        	// Interior cells return here; only cells in the first or last row or column pass.
        	if (res_y != 1 && res_y != HORIZONTAL_NUM && res_x != 1 && res_x != VERTICAL_NUM)
        		return;
        	
        	mBorderCells.add(res_x*16+res_y);
        	
        	// Cell bounds are recomputed from the 1-based index and truncated to whole pixels.
        	int start_x = (int)((res_x-1)*mUnit_w);
        	int end_x = (int)(res_x*mUnit_w);
        	int start_y = (int)((res_y-1)*mUnit_h);
        	int end_y = (int)(res_y*mUnit_h);
        	
        	canvas.drawRect(start_x, start_y, end_x, end_y, mPathPaint);
        
        }

        
    }
    
    
    /**
     * Only image0 listens for touches; image1 becomes visible on the first touch.
     */
    public void onCreate(Bundle savedInstanceState) {
    	
    	
        super.onCreate(savedInstanceState);
		setContentView(R.layout.touchpaneltest); 
		
		mTitle = (TextView) findViewById(R.id.title);
		mImageView0 = (ImageView) findViewById(R.id.image0);
		mImageView1 = (ImageView) findViewById(R.id.image1);
		mImageView0.setOnTouchListener(this);

    
        // Keeps the display on for the whole test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
       
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE); 
        // The instruction dialog is built once here; onTouch only shows it and dismissTask cancels
        // it.
        View newView = layoutInflater.inflate(R.layout.my_drawline_dialog, null); 
        TextView text = (TextView)newView.findViewById(R.id.text);
        text.setText(getString(R.string.linedraw_Insturct1)); 

        mDialog1 = new Dialog(LineDrawingTest.this); 
        mDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        mDialog1.setContentView(newView);
        Window dialogWindow = mDialog1.getWindow();    
        WindowManager.LayoutParams lp=dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Centered window offset by a tenth of the screen height (192 px on a 1920 px display) and
        // drawn at 60% opacity.
        lp.y = displayMetrics.heightPixels / 10;
        lp.alpha = 0.6f; 
        dialogWindow.setAttributes(lp); 
       // Outside touches cannot dismiss it, so it stays up until dismissTask runs.
       mDialog1.setCanceledOnTouchOutside(false);
 

  
     
    }

	



	@Override
	
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning true for the first event claims the touch stream; every later event returns
		// false and gets the view's default handling.
		boolean ret = true;
		touchIndex++;
		Log.e(TAG, "onTouch touchIndex: " + touchIndex ); 
		if(touchIndex == 1){
			mTitle.setVisibility(View.GONE);
			mImageView1.setVisibility(View.VISIBLE);
			mDialog1.show(); 

			// Both delays are counted from this first touch.
			handler.postDelayed(dismissTask, 3000);
			mIsTimeLimit=getIntent().getBooleanExtra("isTimeLimit",true);
			Log.e(TAG, "mIsTimeLimit" + mIsTimeLimit);
			
			if (mIsTimeLimit) {
				handler.postDelayed(task, 18000);
			}
		}
		else{
			ret = false;
		}
		

		return ret;
	}

    @Override
    public void onBackPressed() {
    	// Back reports the same result as the prompt buttons and ends the test at any stage.
    	Intent data=new Intent();
    	int request_index=getIntent().getIntExtra("request_index",-1);
    	data.putExtra("result_index",request_index);
        if(request_index != -1)
	{
		setResult(Activity.RESULT_OK,data);

	}
        Log.d(TAG,"onBackPressed()"+request_index);
        finish();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
		// Removes pending tasks so they do not touch views or show dialogs after the activity is
		// gone, and closes an instruction dialog that dismissTask would have closed.
		handler.removeCallbacks(dismissTask);
		mDialog1.dismiss();
		handler.removeCallbacks(task);
	}

	@Override    
    public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Listed keys are consumed here and never reach the activity or its views.
		switch(event.getKeyCode())
		{
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_POWER:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_FOCUS:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			// There is no break after finish(), so HOME falls through to the default dispatch as
			// well.
			case KeyEvent.KEYCODE_HOME:
				this.finish();
			default:
				ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }


}

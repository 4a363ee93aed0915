/*
 * Shows the hardware test menu. The list in an XML resource is copied into Config, then laid out
 * as a two-column checkbox grid with About, Select, Run and More buttons. Each checkbox index is
 * also the test's Config index and the request_index given to the child, which sends it back so
 * onActivityResult can clear that box. The Run chain lives in startActivityForIndex and onResume,
 * keyed on mIsRun. A short instruction dialog opens on creation, and a delayed task closes it
 * after 3 s.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Test list built from R.xml.hardware_test as a two-column grid of checkboxes; Run launches
 * checked items one by one, each clearing its box as it starts.
 */
public class HardwareTest extends Activity implements View.OnClickListener {
    private final String TAG = "HardwareTest";
    /**
     * Every child gets this same request code; children are told apart by the request_index extra
     * instead.
     */
    public int request_code = 100;
    Button mAbout, mSelect, mRun, mMore;
    CheckBox[] mCheckBox;
    private static final int DIALOG_YES = 1;
    private static final int DIALOG_NO = 2;
    /**
     * Static, and set from Config only in onCreate. The checkbox array is sized by it, so later
     * readFromXml calls do not change the grid.
     */
    private static int mTestCount = 0;
    private AlertDialog mDialog;
    static int mBrightness;
    private final int WC = ViewGroup.LayoutParams.MATCH_PARENT;
    IWindowManager mWm;
    /**
     * Set by Run and never cleared, so every resume scans again; when no boxes are checked the
     * scan finds nothing and starts nothing.
     */
    private boolean mIsRun = false;
    private Handler mHandler = new Handler();
    private Runnable task = new Runnable() {
        public void run() {
            // Closes the instruction dialog; it is posted 3 s after onCreate and removed in
            // onDestroy.
            mDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate=====");
        super.onCreate(savedInstanceState);
        // Must run before Config.get_count so that the count reflects the XML.
        readFromXml();
        mTestCount = Config.get_count();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screen_height = dm.heightPixels;   
        int screen_width = dm.widthPixels;     
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int widget_width = screen_width / 2;  
        // Rows round up. For 7 items, line = 4 and item_mode = 1, so rows 1 to 3 hold indices 0 to
        // 5 and the last row holds only index 6.
        int line = (mTestCount+1) / 2;
        int widget_height = screen_height / 16;  
        int button_width = screen_width / 4;  
        int button_height = screen_height / 9; 
        setContentView(R.layout.hardwaretest);
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tablelayout);
        final int item_mode =  mTestCount % 2;
        mCheckBox = new CheckBox[mTestCount];
        TableRow[] in_table = new TableRow[line];
        for (int i = 1; i <= line; i++) {
            in_table[i - 1] = new TableRow(this);
    
            tableLayout.addView(in_table[i - 1], new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT));
            // A label of 18 or more characters after convert gets 12 px extra height, e.g. 120 px
            // becomes 132 px on a 1920 px tall screen.
            int widget_height2 = widget_height+12;
            if (i == line && item_mode != 0) {
                        // Same construction as the full-row branch, but only for the first
                        // item_mode columns of the last row.
                        for (int j = 0; j < item_mode; j++) {
                            
                            mCheckBox[(i - 1) * 2 + j] = new CheckBox(this);
                            mCheckBox[(i - 1) * 2 + j].setText(convert(Config.get_item_name((i - 1) * 2 + j)));
                            mCheckBox[(i - 1) * 2 + j].setWidth(widget_width);
                            int len = convert( Config.get_item_name((i - 1) * 2 + j) ).length();
                            mCheckBox[(i - 1) * 2 + j].setHeight(len < 18 ? widget_height:widget_height2);
                            mCheckBox[(i - 1) * 2 + j].setOnClickListener(this);                          
                            mCheckBox[(i - 1) * 2 + j].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                            in_table[i-1].addView(mCheckBox[(i - 1) * 2 + j]);
                }
            } else {
                    for (int j = 0; j < 2; j++) {
                        mCheckBox[(i - 1) * 2 + j] = new CheckBox(this);
                        mCheckBox[(i - 1) * 2 + j].setText(convert(Config.get_item_name((i - 1) * 2 + j)));
                        mCheckBox[(i - 1) * 2 + j].setWidth(widget_width);
                        int len = convert( Config.get_item_name((i - 1) * 2 + j) ).length();
                        mCheckBox[(i - 1) * 2 + j].setHeight(len < 18 ? widget_height:widget_height2);
                        mCheckBox[(i - 1) * 2 + j].setOnClickListener(this);                        
                        mCheckBox[(i - 1) * 2 + j].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        in_table[i-1].addView(mCheckBox[(i - 1) * 2 + j]);
                    }
            }
        }

        mAbout = (Button) findViewById(R.id.about);
        mAbout.setWidth(button_width);
        mAbout.setHeight(button_height);
        mAbout.setOnClickListener(this);

        mSelect = (Button) findViewById(R.id.select);
        mSelect.setWidth(button_width);
        mSelect.setHeight(button_height);
        mSelect.setOnClickListener(this);

        mRun = (Button) findViewById(R.id.run);
        mRun.setWidth(button_width);
        mRun.setHeight(button_height);
        mRun.setOnClickListener(this);

        mMore = (Button) findViewById(R.id.more);
        mMore.setWidth(button_width);
        mMore.setHeight(button_height);
        mMore.setOnClickListener(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(R.layout.my_dialog, null);
        TextView text_view = (TextView) dialog_view.findViewById(R.id.text);
        text_view.setText(getString(R.string.function_instruct));
        mDialog = new AlertDialog.Builder(this).setView(dialog_view).create();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Places the dialog a fourteenth of the screen height from the bottom, 137 px on a 1920 px
        // display, at 0.7 alpha.
        lp.y = screen_height / 14;
        lp.alpha = 0.7f;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mHandler.postDelayed(task, 3000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds Config from the XML on every resume, including a return from a child, before
        // the next test may start.
        readFromXml();
        Log.d(TAG, "onResume()" + mIsRun);
        if (mIsRun) {
            startActivityForIndex();
        }
    }

    @Override
    public void onClick(View v) {
        // About and More start in a new task without asking for a result, so they take no part in
        // the Run chain.
        if (v.equals(mAbout)) {
            try {
                Intent in = new Intent();
                in.setClassName("com.velrolia.builttool",
                        "com.velrolia.builttool.About");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            } catch (ActivityNotFoundException ex) {
                Log.e(TAG, "ActivityNotFound");
            }
        }


        else if (v.equals(mRun)) {
            mIsRun = true;
            startActivityForIndex();
        } else if (v.equals(mSelect)) {
            // The button's own text holds the toggle state. While it reads select_all, a click
            // checks every box and switches the label; otherwise it unchecks every box.
            if (getString(R.string.select_all).equals(mSelect.getText().toString())) {
                mSelect.setText(R.string.unselect_all);
                for (int i = 0; i < mTestCount; i++)
                    mCheckBox[i].setChecked(true);
            } else {
                mSelect.setText(R.string.select_all);
                for (int i = 0; i < mTestCount; i++)
                    mCheckBox[i].setChecked(false);
            }

        } else if (v.equals(mMore)) {
            try {
                Intent in = new Intent();
                in.setClassName("com.velrolia.builttool",
                        "com.velrolia.builttool.MoreTest");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            } catch (ActivityNotFoundException ex) {
                Log.e(TAG, "ActivityNotFound");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        Log.d(TAG, "onActivityResult() resultCode =>" + resultCode);
        if (resultCode == RESULT_OK) {
            // The child sends back its request index; that box was already cleared at launch, so a
            // child that sends no result does not stop the chain either.
            int result_index = intent.getIntExtra("result_index", -1);
            Log.d(TAG, "onActivityResult() result_index=>" + result_index);
            if(result_index > -1)
                mCheckBox[result_index].setChecked(false);
        }

        Log.d(TAG, "onActivityResult() mCheckBox[0].isChecked() =>"
                + mCheckBox[0].isChecked());
    }


    /**
     * Clears Config, then stores each testitem's first and second attributes by position, not by
     * name, at consecutive indices in document order. A parse error is printed and keeps the items
     * read so far, and the parser is closed in every case. It returns 0 in every case; the count
     * is only logged.
     */
    public int readFromXml() {
        XmlResourceParser xrp = getResources().getXml(R.xml.hardware_test);

        int item_count = 0;
        Config.Clear_testitem();
        try {
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if (xrp.getName().equals("testitem")) {
                        Config.Set_item(item_count, xrp.getAttributeValue(0),
                                xrp.getAttributeValue(1));
                        item_count++;
                    }
                } else if (xrp.getEventType() == XmlResourceParser.END_TAG) {
                } else if (xrp.getEventType() == XmlResourceParser.TEXT) {
                }
                xrp.next();
            }
            Log.d(TAG, "read from xml item count = " + item_count);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xrp.close();
        }
        return 0;

    }






    @Override
    protected void onDestroy() {
        Log.e(TAG, "this is Destory");
        mHandler.removeCallbacks(task);
        // Ends the whole process, so static state such as mTestCount starts over on the next
        // launch.
        System.exit(0);
        super.onDestroy();
    }


    /**
     * Starts only the first checked item, clearing its box, and returns; the rest follow through
     * onResume while mIsRun stays true.
     */
    public void startActivityForIndex() {
        Log.d(TAG, "startActivityForIndex() mCheckBox[0].isChecked() =>"
                + mCheckBox[0].isChecked());
        int i = 0;
        // The loop goes on after a missing class, so the same call moves to the next checked box.
        for (; i < mTestCount; i++) {
            if (mCheckBox[i].isChecked() == true) {
                Log.d(TAG, "startActivityForIndex() " + i);
                try {
                    // The class name is this package plus the classname stored for index i.
                    Class<?> itemclass = Class.forName(
                            "com.velrolia.builttool"
                                    + "."
                                    + Config
                                            .get_item_classname(i));
                    Intent in = new Intent(this, itemclass);
                    in.putExtra("request_index", i);
                    mCheckBox[i].setChecked(false);
                    startActivityForResult(in, request_code);
                    return;
                } catch (ClassNotFoundException e) {

                    e.printStackTrace();
                    mCheckBox[i].setChecked(false);
                    Toast toast = Toast.makeText(HardwareTest.this,
                            getString(R.string.not_supported),
                            Toast.LENGTH_SHORT);
                    // The toast text changes when any later box is still checked. Example: boxes 2
                    // and 5 are checked and box 2's class is missing. Box 2 is cleared, the
                    // start-next toast shows, and the loop goes on to launch box 5.
                    for (int j = i + 1; j < mTestCount; j++) {
                        if (mCheckBox[j].isChecked() == true) {
                            toast = Toast.makeText(HardwareTest.this, getString(R.string.not_supported) + ","
                                    + getString(R.string.start_next_support),
                                    Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
                    toast.show();
                }
            }
        }

    }
    /**
     * Looks up name as a string resource in this package. If no such resource exists, the lookup
     * throws and the raw name is shown instead.
     */
    private String convert(String name) {
			String temp;
			try {
				temp = getString(getResources().getIdentifier( name,        "string", "com.velrolia.builttool"));				
			} catch (Exception e) {
				temp = name;
			}
			return temp;
    }

}

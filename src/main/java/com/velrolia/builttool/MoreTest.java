/*
 * Builds a menu of optional test activities from the more_test XML resource and launches the
 * chosen one. readFromXml refills the shared Config table with each testitem's name and class
 * name. onCreate lays the items out as checkboxes, two per table row, and clicking one checkbox
 * clears all the others so at most one stays checked. Run resolves each checked item's class name
 * inside this package, starts it and unchecks it; About opens the About activity and Back closes
 * the menu.
 */
package com.velrolia.builttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MoreTest extends Activity implements View.OnClickListener {
	private final String TAG = "MoreTest";

	Button mAbout, mRun, mBack;
	CheckBox[] mCheckBox;
	IWindowManager mWm;

	/**
	 * Static, so it is shared by every instance; onCreate sets it from Config.
	 */
	private static int mTestCount = 0;
	private final int WC = ViewGroup.LayoutParams.MATCH_PARENT;

	PowerManager.WakeLock mWakeLock = null;

	static int mBrightness;
	private static final int DIALOG_YES = 1;
	private static final int DIALOG_NO = 2;
	private Handler mHandler = new Handler();

	private AlertDialog mDialog;

	private Runnable task = new Runnable() {
		public void run() {
			mDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 创建一个Activity时，系统将调用该方法
		super.onCreate(savedInstanceState);
		Log.e("builttool:", "onCreate");
		readFromXml(); // 读取需要显示的菜单项
		// readFromXml runs first so the count is read after Config has been refilled from the XML.
		mTestCount = Config.get_count();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screen_height = displayMetrics.heightPixels; // 屏幕像素高
		int screen_width = displayMetrics.widthPixels; // 屏幕像素宽

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 定制按钮和多选框的大小
		int widget_width = screen_width / 2;
		// Rows of two, rounded up: 5 items give 3 rows.
		int line = (mTestCount + 1) / 2; // 计算行数
		// Sizes in pixels. On a 1080 x 1920 display each checkbox is 540 px wide and 120 px high,
		// and each button is 360 x 213 px.
		int widget_height = screen_height / 16;
		int button_width = screen_width / 3;
		int button_height = screen_height / 9;

		setContentView(R.layout.moretest);
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tablelayout);

		// Is 1 when the count is odd, so the last row gets a single checkbox; with 5 items that
		// row holds only index 4.
		int item_mode = mTestCount % 2; // 计算最后一行剩多少个
		mCheckBox = new CheckBox[mTestCount];

		TableRow[] in_table = new TableRow[line];

		for (int i = 1; i <= line; i++) { // 初始化选择框
			in_table[i - 1] = new TableRow(this);
			tableLayout.addView(in_table[i - 1], new TableLayout.LayoutParams(
					WC, WC)); // 设置选择框布局
			if (i == line && item_mode != 0) {
				for (int j = 0; j < item_mode; j++) {
					// The checkbox index is (row - 1) * 2 + column, which matches the Config item
					// index.
					mCheckBox[(i - 1) * 2 + j] = new CheckBox(this);
					mCheckBox[(i - 1) * 2 + j].setText(convert(Config
							.get_item_name((i - 1) * 2 + j))); // 写上选择项名字
					mCheckBox[(i - 1) * 2 + j].setWidth(widget_width); // 设置选择框大小
					int len = convert(Config.get_item_name((i - 1) * 2 + j))
							.length();
					// Labels of 18 or more characters get 12 extra pixels of height.
					mCheckBox[(i - 1) * 2 + j]
							.setHeight(len < 18 ? widget_height
									: widget_height + 12);
					mCheckBox[(i - 1) * 2 + j].setOnClickListener(this);
					in_table[i - 1].addView(mCheckBox[(i - 1) * 2 + j]);
					mCheckBox[(i - 1) * 2 + j].setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 15);
				}

			} else {
				for (int j = 0; j < 2; j++) {
					mCheckBox[(i - 1) * 2 + j] = new CheckBox(this);
					mCheckBox[(i - 1) * 2 + j].setText(convert(Config
							.get_item_name((i - 1) * 2 + j)));
					mCheckBox[(i - 1) * 2 + j].setWidth(widget_width);
					int len = convert(Config.get_item_name((i - 1) * 2 + j))
							.length();
					mCheckBox[(i - 1) * 2 + j]
							.setHeight(len < 18 ? widget_height
									: widget_height + 12);
					mCheckBox[(i - 1) * 2 + j].setOnClickListener(this);
					in_table[i - 1].addView(mCheckBox[(i - 1) * 2 + j]);
					mCheckBox[(i - 1) * 2 + j].setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 15);
				}
			}
		}

		mAbout = (Button) findViewById(R.id.about); // 设置about按钮
		mAbout.setWidth(button_width);
		mAbout.setHeight(button_height);
		mAbout.setOnClickListener(this);

		mRun = (Button) findViewById(R.id.run); // 设置run按钮
		mRun.setWidth(button_width);
		mRun.setHeight(button_height);
		mRun.setOnClickListener(this);

		mBack = (Button) findViewById(R.id.back); // 设置back按钮
		mBack.setWidth(button_width);
		mBack.setHeight(button_height);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onResume() { // 接启动activity时，该函数将被调用
		super.onResume();
		readFromXml(); // 读取需要显示的菜单项
		Log.d(TAG, "onResume()");
	}

	public void onClick(View v) { // 设置每个按钮的的点击处理函数
		if (v.equals(mAbout)) {
			try {
				// Started by explicit class name in a new task; if the activity is missing, this
				// is only logged.
				Intent i = new Intent();
				i.setClassName("com.velrolia.builttool",
						"com.velrolia.builttool.About");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "ActivityNotFound");
			}

		} else if (v.equals(mRun)) {
			// Every checked item is launched in turn, although checkbox clicks leave at most one
			// checked.
			for (int i = 0; i < mTestCount; i++) {
				if (mCheckBox[i].isChecked()) { // 判断哪项被选中，如果选中，则进入下面流程
					Class itemclass;
					try {
						// Class names from the XML are resolved relative to this package. An
						// unknown name shows a not-supported toast 100 px above the bottom instead
						// of crashing.
						itemclass = Class.forName("com.velrolia.builttool."
								+ Config.get_item_classname(i)); // 加载测试类
						Intent in = new Intent(MoreTest.this, itemclass); // 执行测试项
						Log.d(TAG, "onclick" + Config.get_item_name(i) + " "
								+ Config.get_item_classname(i));
						// The item named touchCkb_msg1 is started with isTimeLimit false, the
						// extra LineDrawingTest reads to skip its timed pass or fail prompt.
						if (Config.get_item_name(i).equals("touchCkb_msg1")) {
							in.putExtra("isTimeLimit", false);
						}
						startActivity(in);
					} catch (ClassNotFoundException e) {

						e.printStackTrace();
						// Toast 温馨提示“不支持”
						Toast toast = Toast.makeText(this,
								getString(R.string.not_supported),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
								100);
						toast.show();
					}
					// The box is unchecked whether or not the launch succeeded.
					mCheckBox[i].setChecked(false);
				}
			}
		} else if (v.equals(mBack)) {
			finish();
		} else { // 设置多选条目的处理流程
			Log.e(TAG, "onclick else===");
			// pos stays 0 if v matches no checkbox. Otherwise every checkbox except the clicked
			// one is cleared, and the clicked one keeps whatever state the click gave it.
			int pos = 0;
			for (int i = 0; i < mTestCount; i++) {
				if (v.equals(mCheckBox[i])) {
					pos = i;
				}
			}
			for (int i = 0; i < pos; i++) {
				mCheckBox[i].setChecked(false);
			}
			for (int i = pos + 1; i < mTestCount; i++) {
				mCheckBox[i].setChecked(false);
			}
		}

	}

	/**
	 * Walks the XML pull events once and copies the first and second attribute of each testitem
	 * start tag into Config at increasing indexes; other tags and text are ignored. Config is
	 * cleared before parsing. Parse errors are printed and any other Throwable is swallowed, which
	 * keeps the items read before the failure. The return value is always 0; the count is only
	 * logged.
	 */
	public int readFromXml() { // 读取配置文件中需要显示的项
		int item_count = 0;
		XmlResourceParser xrp = getResources().getXml(R.xml.more_test);
		String tag;
		Config.Clear_testitem();
		try {
			try {
				while (xrp.getEventType() != xrp.END_DOCUMENT) { // 判断是否解析到XML的结尾，如果不是则进入XML
					if (xrp.getEventType() == xrp.START_TAG) { // 判断是否是开始标签,
						tag = xrp.getName(); // 获取当前标签名字
						if (tag.equals("testitem")) { // 判断是否是需要解析的项
							Config.Set_item(item_count, xrp.getAttributeValue(0),
							// 设置测试项的名字和类名
									xrp.getAttributeValue(1));
							item_count++;
						}
					} else if (xrp.getEventType() == xrp.END_TAG) {
					} else if (xrp.getEventType() == xrp.TEXT) {
					}
					xrp.next();
				}

				Log.d(TAG, "read from xml item count = " + item_count);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {

		}
		return 0;
	}

	@Override
	protected void onDestroy() { // destroy时的操作
		Log.d(TAG, "this is Destory");
		super.onDestroy();
	}

	/**
	 * Maps an item name to the string resource of that name in this package. For an unknown name
	 * getIdentifier returns 0 and getString throws, so the raw name becomes the label.
	 */
	String convert(String name) {
		String temp;
		try {
			temp = getString(getResources().getIdentifier(name,
					"string", "com.velrolia.builttool"));
		} catch (Exception e) {
			temp = name;
		}
		return temp;
	}
}

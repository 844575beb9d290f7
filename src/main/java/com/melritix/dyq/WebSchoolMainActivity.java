/*
 * Shows a four-tab home screen whose tabs each host their own activity, and fills a header with
 * the school's names and banner image. Each tab indicator is a TextView built by composeLayout and
 * kept in imageList in tab order, and the tab-change listener swaps their backgrounds by that
 * order. A worker thread fetches a "!"-separated header string and posts it to the UI-thread
 * handler. The handler shows the names, then loads the image from a cache folder on external
 * storage or starts getImage, whose completion message loads the same cached file.
 */
package com.melritix.dyq;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebSchoolMainActivity extends TabActivity implements Handler.Callback {

	LinearLayout layout;
	/**
	 * Indicator views in the order the tabs are added, so positions 0 to 3 match the tabs "index",
	 * "profile", "features" and "life"; the highlight code indexes by this order.
	 */
	List<TextView> imageList = new ArrayList<TextView>();
	/**
	 * Handler codes: 1 carries the names and image path, 2 signals that a banner download
	 * returned.
	 */
	final int MSG_FOR_INIT = 1;
	final int MSG_FOR_LOAD_IMAGE = 2;

	TextView textView;
	TextView textView2;
	ImageView imageView;
	Handler handler;
	TabHost tabHost;
	SysVars sysVars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_school_tabhost);

		sysVars = (SysVars) getApplication();
		// Built on the UI thread with this activity as callback, so messages from the worker
		// threads reach handleMessage on the UI thread, where views may be changed.
		handler = new Handler(this);

		tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec("index")
				.setIndicator(composeLayout("首页"))
				.setContent(new Intent(this, WebSchoolIndexActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("profile")
				.setIndicator(composeLayout("概况"))
				.setContent(new Intent(this, WebSchoolProfileActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("features")
				.setIndicator(composeLayout("风貌"))
				.setContent(new Intent(this, WebSchoolAlbumsActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("life")
				.setIndicator(composeLayout("生活"))
				.setContent(new Intent(this, WebSchoolLifeActivity.class)));

		// Each addTab call above ran composeLayout once, so imageList holds four views here, and
		// the first tab starts highlighted.
		imageList.get(0).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_school_menu_current));
		imageList.get(1).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_school_menu));
		imageList.get(2).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_school_menu));
		imageList.get(3).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_school_menu));
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The chosen tab's indicator gets the current-menu background and the other three
				// the normal one; an id not listed leaves every background unchanged.
				if (tabId.equals("index")) {
					imageList.get(0).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu_current));
					imageList.get(1).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(2).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(3).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
				} else if (tabId.equals("profile")) {
					imageList.get(1).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu_current));
					imageList.get(0).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(2).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(3).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
				} else if (tabId.equals("features")) {
					imageList.get(2).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu_current));
					imageList.get(1).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(0).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(3).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
				} else if (tabId.equals("life")) {
					imageList.get(3).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu_current));
					imageList.get(1).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(2).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
					imageList.get(0).setBackgroundDrawable(
							getResources().getDrawable(R.drawable.web_school_menu));
				}
			}
		});

		// findView runs before the fetch thread starts, so the header views are assigned before
		// any message reaches handleMessage.
		findView();
		GetHeadNameAndPice();
	}

	void findView() {
		layout = (LinearLayout) findViewById(R.id.web_school_main_banner);
		imageView = (ImageView) findViewById(R.id.web_school_main_sign);
		textView = (TextView) findViewById(R.id.schoolname);
		textView2 = (TextView) findViewById(R.id.schoolEname);
	}

	/**
	 * Fetches the header string on a worker thread and hands the parsed fields to the handler.
	 */
	void GetHeadNameAndPice() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The logged-in user's school id must parse as an int; if it doesn't, the
					// NumberFormatException is caught and the thread ends without posting
					// anything.
					String str = WebService.GetHeadNameAndPice(Integer
							.parseInt(sysVars.loginUser.getSchoolID()));
					System.out.println("GetHeadNameAndPice:" + str);
					if (!str.equals("") && !str.toLowerCase().equals("null")) {
						// A limit of -1 keeps trailing empty fields: "A!B!C!up/logo.png" gives
						// four fields and "A!" gives ["A", ""]. A reply with no "!" gives one
						// field, so reading index 1 throws, the catch below runs and nothing is
						// posted.
						String[] strInfo = str.split("\\!", -1);
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = MSG_FOR_INIT;
						bundle.putString("schoolname", strInfo[0]);
						bundle.putString("schoolEname", strInfo[1]);
						// The image path is the fourth field. With three fields or fewer, no "img"
						// key is set and handleMessage skips the image.
						if (strInfo.length > 3) {
							bundle.putString("img", strInfo[3]);
						}
						message.setData(bundle);
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						// Code 3 has no case in handleMessage, so an empty or "null" reply leaves
						// the header as it is.
						message.what = 3;
						handler.sendMessage(message);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds one tab indicator, a centred single-line label in a vertical layout, and records the
	 * label in imageList so the highlight code can reach it by position.
	 */
	public View composeLayout(String name) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(this);
		imageList.add(textView);
		textView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Replaces WRAP_CONTENT with a fixed height of 50 pixels.
		param.height = 50;
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setText(name);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		linearLayout.addView(textView, param);
		return linearLayout;
	}

	/**
	 * Runs on the UI thread: case 1 sets the names and shows the banner from the cache or starts a
	 * download, and case 2 shows the banner once the download has returned.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String strImage = null;
		switch (msg.what) {
		case MSG_FOR_INIT:
			textView.setText(bundle.getString("schoolname"));
			textView2.setText(bundle.getString("schoolEname"));
			if (textView2.getText().equals("")) {
				textView2.setVisibility(View.GONE);
			}
			strImage = bundle.getString("img");

			if (null != strImage && !strImage.equals("")) {

				// The cache name is the text after the last "/": for "up/logo.png" the file is
				// <external storage>/.TTS/logo.png.
				String BackgroundImagePath = Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ ".TTS"
						+ File.separator
						+ strImage.substring(strImage.lastIndexOf("/") + 1);
				File file = new File(BackgroundImagePath);
				// A cached file is used only if it is non-empty; a missing or zero-length file
				// sends the path to getImage.
				if (null != file && file.exists() && file.length() > 0) {
					imageView.setImageDrawable(Drawable.createFromPath(file
							.getAbsolutePath()));
				} else {
					getImage(strImage);
				}
			}
			break;

		case MSG_FOR_LOAD_IMAGE:
			// The path comes back from getImage unchanged, so the same cache file name is derived
			// again here.
			strImage = bundle.getString("img");

			String BackgroundImagePath = Environment
					.getExternalStorageDirectory()
					+ File.separator
					+ ".TTS"
					+ File.separator
					+ strImage.substring(strImage.lastIndexOf("/") + 1);
			File file0 = new File(BackgroundImagePath);
			// Only existence is checked here; if the file is still missing after the download, the
			// banner stays unchanged.
			if (null != file0 && file0.exists()) {
				imageView.setImageDrawable(Drawable.createFromPath(file0
						.getAbsolutePath()));
			}
			break;
		default:
			break;
		}

		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * Starts a download of the banner on a worker thread, then posts code 2 with the same path.
	 */
	void getImage(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// For "up/logo.png" the name passed is "logo", the text between the last "/"
					// and the last "."; the URL is a fixed host prefix plus the path.
					ConstantsMethod.downLoadImgWeb(
							url.substring(url.lastIndexOf("/") + 1,
									url.lastIndexOf(".")),
							"http://www.campus-web.example/" + url);
					// Reached only if the download call returns normally; any exception is
					// swallowed and no message follows.
					Message message = new Message();
					Bundle bundle = new Bundle();
					message.what = MSG_FOR_LOAD_IMAGE;
					bundle.putString("img", url);
					message.setData(bundle);
					handler.sendMessage(message);

				} catch (Exception e) {
				}
			}
		}).start();

	}
}

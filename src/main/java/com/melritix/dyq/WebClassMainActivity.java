/*
 * Hosts four tabs for a class site, each backed by its own activity, and shows the school name,
 * class name and class picture above them. `onCreate` stores the numeric "classId" extra in the
 * shared `SysVars.webClassID`, which `WebClassListActivity` reads. It builds each tab indicator
 * with `composeLayout`, which also records the indicator in `imageList` for highlighting.
 * `GetSchoolNameAndClassPice` fetches a "!"-separated school/picture/class string on a worker
 * thread, first looking up a missing school id from the student id. `handleMessage` shows that
 * string on the UI thread and loads the picture from a ".TTS" folder on external storage, calling
 * `getImage` to download it when the file is absent or empty.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebClassMainActivity extends TabActivity implements
		Handler.Callback {

	/**
	 * Static, so other classes can reach the current tab host; `onDestroy` clears it only if it
	 * still points at this activity's host.
	 */
	public static TabHost tabHost;
	SysVars sysVars;

	TextView tvSchoolName;
	TextView tvClassName;
	ImageView ivImg;

	/**
	 * Indicator TextViews in tab order, appended by `composeLayout` during each `addTab`. Index i
	 * is the i-th tab added, so the `get(0..3)` calls below need all four tabs added first.
	 */
	List<TextView> imageList = new ArrayList<TextView>();

	/**
	 * Message codes for `handleMessage`; the no-data case uses the literal code 3.
	 */
	final int MSG_FOR_INIT = 1;
	final int MSG_FOR_LOAD_IMAGE = 2;
	String sutdentID;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_class_tabhost);

		sysVars = (SysVars) getApplication();
		handler = new Handler(this);

		tabHost = getTabHost();

		// A missing or non-numeric "classId" extra makes `parseInt` throw here, outside any catch,
		// so `onCreate` fails.
		sysVars.webClassID = Integer.parseInt(getIntent().getStringExtra(
				"classId"));
		sutdentID = getIntent().getStringExtra("sutdentID");

		tabHost.addTab(tabHost
				.newTabSpec("index")
				.setIndicator(composeLayout("首页"))
				.setContent(
						new Intent(this, WebClassIndexActivity.class)
								));
		tabHost.addTab(tabHost
				.newTabSpec("profile")
				.setIndicator(composeLayout("相册"))
				.setContent(
						new Intent(this, WebClassAlbumsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("features")
				.setIndicator(composeLayout("博文"))
				.setContent(new Intent(this, WebClassThreeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("life")
				.setIndicator(composeLayout("成员"))
				.setContent(new Intent(this, WebClassFourActivity.class)));
		// Starts with the first indicator highlighted, matching the first added tab, which
		// `TabHost` shows initially.
		imageList.get(0).setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.web_class_banner_button_down));
		imageList.get(1).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_class_banner_button));
		imageList.get(2).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_class_banner_button));
		imageList.get(3).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.web_class_banner_button));

		// Tab ids map to indicator indices: "index" 0, "profile" 1, "features" 2, "life" 3. Each
		// branch gives the selected indicator the down drawable and the other three the normal
		// one.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				if (tabId.equals("index")) {
					imageList
							.get(0)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button_down));
					imageList
							.get(1)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(2)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(3)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
				} else if (tabId.equals("profile")) {
					imageList
							.get(1)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button_down));
					imageList
							.get(0)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(2)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(3)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
				} else if (tabId.equals("features")) {
					imageList
							.get(2)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button_down));
					imageList
							.get(1)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(0)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(3)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
				} else if (tabId.equals("life")) {
					imageList
							.get(3)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button_down));
					imageList
							.get(1)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(2)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
					imageList
							.get(0)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.web_class_banner_button));
				}
			}
		});
		// The views are found before the worker thread starts, so they are set by the time
		// `handleMessage` receives a result.
		findView();
		GetSchoolNameAndClassPice();
	}

	@Override
	protected void onDestroy() {
		if (tabHost == getTabHost())
			tabHost = null;
		super.onDestroy();
	}

	void findView() {
		tvSchoolName = (TextView) findViewById(R.id.school_name);
		tvClassName = (TextView) findViewById(R.id.class_name);
		ivImg = (ImageView) findViewById(R.id.img);

	}

	@SuppressLint({ "ParserError", "ParserError" })
	void GetSchoolNameAndClassPice() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Without a school id the id is first looked up from the student id on another
					// thread, and then this method calls itself again. If the lookup yields null,
					// the no-data text is shown instead.
					if (sysVars.loginUser.getSchoolID() == null && sutdentID!=null
							&& !sutdentID.equals("")) {
						// 读取schoolID
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									sysVars.loginUser.setSchoolID(WebService
											.readSchoolID(sutdentID));
									// On success the method runs again from the top, now with a
									// school id, and takes the fetch branch. An exception from
									// `readSchoolID` is only printed, so no message is sent and
									// the school name stays as the layout left it.
									if (sysVars.loginUser.getSchoolID() != null)
										GetSchoolNameAndClassPice();
									else
										handler.sendEmptyMessage(3);

								} catch (Exception e) {
									e.printStackTrace();

								}
							}
						}).start();

					} else {
						System.out.println("==============>"
								+ sysVars.loginUser.getSchoolID());
						System.out.println("==============>"
								+ sysVars.webClassID);
						// A non-numeric school id throws NumberFormatException here and the no-data
						// text is shown.
						String result = WebService.GetSchoolNameAndClassPice(
								Integer.parseInt(sysVars.loginUser
										.getSchoolID()), sysVars.webClassID
										+ "");
						System.out.println("GetSchoolNameAndClassPice:"
								+ result);
						if (result.equals("") || result.toLowerCase().equals("null")) {
							Message message = new Message();
							message.what = 3;
							handler.sendMessage(message);
							return;
						}
						// "Mid!pic/c1.jpg!Class 2" gives schoolname "Mid", img "pic/c1.jpg" and
						// classname "Class 2". Missing trailing parts are not put in the bundle,
						// so `getString` returns null for them.
						String[] item = result.split("\\!");
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = MSG_FOR_INIT;
						bundle.putString("schoolname", item[0]);
						if (item.length > 1)
							bundle.putString("img", item[1]);
						if (item.length > 2)
							bundle.putString("classname", item[2]);

						message.setData(bundle);
						handler.sendMessage(message);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Builds one tab indicator as a 50-pixel-high centred label. As a side effect it appends the
	 * label to `imageList`, so it must be called exactly once per tab, in tab order.
	 */
	public View composeLayout(String str) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(this);
		imageList.add(tv);
		tv.setBackgroundColor(Color.parseColor("#F0F0F0"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.height = 50;
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(str);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		layout.addView(tv, lp);
		return layout;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case MSG_FOR_INIT:
			tvClassName.setText(bundle.getString("classname"));
			tvSchoolName.setText(bundle.getString("schoolname"));
			String imageUrl = bundle.getString("img");
			// The local file name is the part after the last "/": "pic/c1.jpg" maps to <external
			// storage>/.TTS/c1.jpg. A missing or zero-length file triggers a download, and
			// otherwise the file is shown at once.
			if (imageUrl != null && !imageUrl.equals("")) {
				String path = Environment.getExternalStorageDirectory()
						+ File.separator + ".TTS" + File.separator
						+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				File f = new File(path);
				if (f == null || !f.exists() || f.length() == 0) {
					getImage(imageUrl);
				} else
					ivImg.setImageDrawable(Drawable.createFromPath(f
							.getAbsolutePath()));
			}

			break;
		// Rebuilds the same path as above after a download and sets the picture only if the file
		// now exists.
		case MSG_FOR_LOAD_IMAGE:
			imageUrl = bundle.getString("img");
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + ".TTS" + File.separator
					+ imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			File f = new File(path);
			if (f != null && f.exists())
				ivImg.setImageDrawable(Drawable.createFromPath(f
						.getAbsolutePath()));
			break;
		case 3:
			tvSchoolName.setText("(无数据)");
			break;
		}

		return false;
	}

	/**
	 * Passes the downloader the text between the last "/" and the last "." ("c1" for "pic/c1.jpg")
	 * and a full URL made from a fixed prefix plus `url`. Any exception, including `substring`
	 * failing when `url` has no ".", is swallowed, no message is posted, and the picture stays
	 * empty.
	 */
	void getImage(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ConstantsMethod.downLoadImgWeb(url.substring(
							url.lastIndexOf("/") + 1, url.lastIndexOf(".")),
							"http://www.classweb.example/" + url);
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

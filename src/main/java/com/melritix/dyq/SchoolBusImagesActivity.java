/*
 * Shows school bus photos for a selected route and date in a pull-to-refresh grid. On creation the
 * date label is set to today, then initXl fetches the route list on a background thread, builds
 * the route picker, selects the first route and calls GetBusPhotoPaginationInfo. That method
 * fetches a "!"-separated list of photo paths into list and signals the handler, whose
 * handleMessage copies one page into showList for the adapter. Picking a route, picking a date or
 * pulling to refresh all reload through the same method. The selection lives in xlId and dateStr,
 * shared between the UI thread and the worker threads.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshGridView;
import com.melritix.dyq.util.SchoolBusImagesAdapter;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolBusImagesActivity extends Activity implements Handler.Callback {

	SysVars sysVars;
	Handler handler;
	WindowManager wm;
	GridView mGridView;

	String dateStr;

	AlertDialog.Builder xlDialog;

	TextView tvXl, tvDate;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog; it shares the value 1 with
	 * MSG_FOR_SHOW_IMAGE, but the two are used in separate places.
	 */
	final int DATE = 1;
	SharedPreferences preferences;
	/**
	 * Id of the selected route, sent to the photo query; it stays null until initXl picks the
	 * first route.
	 */
	String xlId;
	/**
	 * Parallel to xlList: the id at index i belongs to the route name at index i, so a dialog
	 * position indexes both.
	 */
	private List<String> xlIdList = new ArrayList<String>();
	private List<String> xlList = new ArrayList<String>();
	SchoolBusImagesAdapter mSchoolBusImagesAdapter;
	/**
	 * Every photo path returned for the current route and date; showList holds only the page
	 * handed to the grid.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> showList = new ArrayList<String>(); 

	final int MSG_FOR_SHOW_IMAGE = 1;

	final int MSG_WHAT_FOR_CHANGE_DATE = 2;

	PullToRefreshGridView mPullRefreshGridView;

	final int MSG_FOR_SHOW_IMAGE_NULL = 3;

	final int MSG_WHAT_FOR_NOT_DATA_ERROR = 4;
	
 
	AsyncImageLoader asyncImageLoader;
	String xlStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_images);

		sysVars = (SysVars) getApplication();
		handler = new Handler(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		asyncImageLoader = new AsyncImageLoader(this);
		// Private preferences where initXl stores the raw route response under "xl" plus the login
		// id.
		preferences = getSharedPreferences("schoolbusValue", MODE_PRIVATE);

		findView();

		setListener();

		initXl();
	}

	void findView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		mGridView = mPullRefreshGridView.getRefreshableView();

		tvXl = (TextView) findViewById(R.id.xl);
		tvDate = (TextView) findViewById(R.id.bc);
		// Same yyyy-MM-dd shape that onDateSet builds, so dateStr reaches the web service in one
		// format whichever way it was set.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		tvDate.setText(dateFormat.format(new Date()));
		dateStr = tvDate.getText().toString();
	}

	void setListener() {

		tvXl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The builder is only created once the route list has loaded, so taps before that
				// do nothing.
				if (xlDialog != null) {
					xlDialog.show();
				}
			}
		});

		tvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE);

			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SchoolBusImagesActivity.this,
						SimpleSampleActivity.class);
				// The tapped cell is resolved to the copy the adapter saved in the image folder,
				// named by the last path segment of its URL, for example "a/b/c.jpg" becomes
				// "/sdcard/.tts/c.jpg"; the detail screen reads that local copy rather than the URL.
				String imgPath = ImageUtil.getSavePath(SchoolBusImagesActivity.this, null) + File.separator + showList.get(arg2).substring(showList.get(arg2).lastIndexOf("/")+1);
				intent.putExtra("imgPath", imgPath);
				startActivityForResult(intent, 100);
			}

		});

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						GetBusPhotoPaginationInfo();
					}

				});

	}

	void GetBusPhotoPaginationInfo() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the main thread; a school ID that is not numeric ends in a logged
					// exception and an empty page, which also completes the pull-to-refresh spinner.
					String result = WebService.GetBusPhotoPaginationInfo(xlId,
							dateStr,
							Integer.parseInt(sysVars.loginUser.getSchoolID()));
					System.out.println(result + "!!!!xlId:" + xlId);
					// A response such as "p1.jpg!p2.jpg" splits into two paths. An empty response,
					// or one without "!", clears the grid through MSG_FOR_SHOW_IMAGE_NULL.
					if (!result.equals("") && result.contains("!")) {
						final String[] temp = result.split("\\!");
						// The list is filled on the main thread, the same thread on which
						// handleMessage reads it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								list.clear();
								for (int i = 0; i < temp.length; i++) {
									list.add(temp[i]);
								}
								// Sent only after the list has been refilled, so the page slice in
								// handleMessage sees the new paths.
								handler.sendEmptyMessage(MSG_FOR_SHOW_IMAGE);
							}
						});
					} else {
						handler.sendEmptyMessage(MSG_FOR_SHOW_IMAGE_NULL);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_SHOW_IMAGE_NULL);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_SHOW_IMAGE_NULL);
				}
			}
		}).start();
	}

	void initXl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						String result;
						// When xlStr holds text it is parsed instead of calling the web service;
						// every other path below is the same.
						if (xlStr != null && !xlStr.equals("")) {
							result = xlStr;
							System.err.println("localXL");
						} else {
							result = WebService
									.getFlockListT_VehicleLineInfo(sysVars.loginUser
											.getSchoolID());
						}
						System.err.println(result);
						// A response without "$" falls through silently: no routes, no toast and
						// no photo load.
						if (!result.equals("") && result.contains("$")) {
							xlIdList.clear();
							xlList.clear();
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString(
									"xl" + sysVars.loginUser.getLoginId(),
									result);
							editor.commit();
							// entries are separated by "$%^", id and name within an entry by "!@#"
							String[] temp = result.split("\\$\\%\\^");
							for (int i = 0; i < temp.length; i++) {
								// An entry lacking the "!@#" separator has no detail[1], so it
								// throws and the catch shows the no-data toast.
								String[] detail = temp[i].split("\\!\\@\\#");
								xlIdList.add(detail[0]);
								xlList.add(detail[1]);
							}
							// The dialog builder is created on the UI thread. Choosing an item
							// updates both the id and the label, then reloads the photos for that
							// route.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									xlDialog = new AlertDialog.Builder(
											SchoolBusImagesActivity.this)
											.setTitle("线路:")
											.setItems(
													xlList.toArray(new String[0]),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															xlId = xlIdList.get(which);
															tvXl.setText(xlList.get(which));
															GetBusPhotoPaginationInfo();
														}
													})
											.setNegativeButton("取消", null);
								}
							});
							// Defaults to the first route so photos appear without a selection.
							// The label update is posted to the UI thread because this code runs
							// on the worker thread.
							if (xlIdList.size() > 0 && xlList.size() > 0) {
								xlId = xlIdList.get(0);
								runOnUiThread(new Runnable() { public void run() { tvXl.setText(xlList.get(0)); } });

								GetBusPhotoPaginationInfo();
							} else {
								handler.sendEmptyMessage(MSG_WHAT_FOR_NOT_DATA_ERROR);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MSG_WHAT_FOR_NOT_DATA_ERROR);
					}
				}
			}
		}).start();

	}

	/**
	 * Downloads one image under the name between the last "/" and the last ".", e.g.
	 * "img/bus/p1.jpg" gives "p1". A relative path is prefixed with the site address first. Any
	 * exception is swallowed, and success triggers a page rebuild.
	 */
	void getImage(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!url.contains("http://www.campus-photos.example/")) {
						ConstantsMethod.downLoadImgWeb(url.substring(
								url.lastIndexOf("/") + 1, url.lastIndexOf(".")),
								"http://www.campus-photos.example/" + url);
					} else {
						ConstantsMethod.downLoadImgWeb(url.substring(
								url.lastIndexOf("/") + 1, url.lastIndexOf(".")),
								url);
					}

					System.out.println(url.substring(url.lastIndexOf("/") + 1,
							url.lastIndexOf(".")));
					handler.sendEmptyMessage(MSG_FOR_SHOW_IMAGE);

				} catch (Exception e) {
				}

			}
		}).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case DATE:
			Date date = new Date();
			// Date.getYear counts from 1900 and getMonth is zero-based, matching what
			// DatePickerDialog expects. The picker opens on today rather than on dateStr.
			dialog = new DatePickerDialog(this, onDateSetListener,
					date.getYear() + 1900, date.getMonth(), date.getDate());
			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_FOR_SHOW_IMAGE:
			showList.clear();
			// Page window [pageSzie*pageIndex, pageSzie*(pageIndex+1)) clipped to the list size:
			// with 20 and 0, a 45-entry list shows indices 0 to 19 and a 7-entry list shows all 7.
			for (int i = pageSzie * pageIndex; i < list.size()
					&& i < pageSzie * (pageIndex + 1); i++) {
				showList.add(list.get(i));
			}

			// The adapter is built once with showList; later refreshes refill showList and rely on
			// notifyDataSetChanged.
			if (mSchoolBusImagesAdapter == null) {
				mSchoolBusImagesAdapter = new SchoolBusImagesAdapter(this,
						showList, mGridView);
				mGridView.setAdapter(mSchoolBusImagesAdapter);
			}
			
			mSchoolBusImagesAdapter.notifyDataSetChanged();

			// Ends the pull-to-refresh spinner. The empty-result case below does the same, so a
			// failed load does not leave it spinning.
			mPullRefreshGridView.onRefreshComplete();
			break;
		case MSG_WHAT_FOR_CHANGE_DATE:
			tvDate.setText(dateStr);
			GetBusPhotoPaginationInfo();
			break;
		case MSG_FOR_SHOW_IMAGE_NULL:
			showList.clear();
			if (mSchoolBusImagesAdapter != null) {
				mSchoolBusImagesAdapter.notifyDataSetChanged();
			}
			mPullRefreshGridView.onRefreshComplete();
			break;
		// Only informs the user; the grid and any current selection are left as they are.
		case MSG_WHAT_FOR_NOT_DATA_ERROR:
			Toast.makeText(this, "贵学校目前没有校车数据", Toast.LENGTH_LONG).show();

			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well; a Handler built only
		// from this callback adds nothing there.
		return false;
	}

	int pageSzie = 20;
	int pageIndex = 0;
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months are zero-based, so month 2 becomes "03", and single digits are
			// padded, e.g. day 5 becomes "05" while day 15 stays "15".
			dateStr = year
					+ "-"
					+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
							: monthOfYear + 1)
					+ "-"
					+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);

			// The reload is routed through the handler, which updates the date label before
			// calling GetBusPhotoPaginationInfo.
			Message msg = new Message();
			msg.what = MSG_WHAT_FOR_CHANGE_DATE;
			handler.sendMessage(msg);

		}

	};

	@Override
	protected void onDestroy() {
		// Releases the image loader created in onCreate before the Activity itself is torn down.
		if (asyncImageLoader !=  null) {
			asyncImageLoader.releaseCashe();
		}
		super.onDestroy();
	}

}

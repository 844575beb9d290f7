/*
 * Lists report rows fetched from WebService for one day, merging consecutive records with the same
 * xl into one row, with a footer that fetches the previous day and appends its rows below.
 * onCreate reads the intent extras, builds the footer, wires the listeners and calls initData.
 * initData picks the date string and starts a worker thread that parses the response into
 * tempList; refresh then moves tempList into list on the UI thread and rebuilds the adapter. The
 * date field is shared state: each footer tap moves it back a day before the next fetch.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.SchoolBusReport;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SchoolBusReportActivity extends Activity implements Callback {
	
	private ListView listView;
	private RecordRingtoneAdapter recordRingtoneAdapter;
	/**
	 * Rows shown so far, across every day loaded; changed only on the UI thread in refresh.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled by the worker thread and drained by refresh, so each fetch starts with it empty.
	 */
	private ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();
	private SysVars sysVars;
	/**
	 * The day being fetched; it starts at the current time and each footer tap moves it back.
	 */
	private Date date;
	private Handler handler;
	private String xl;
	private String isOverSpeed;
	private String dateSearchStr;// 查询班车报告需要的日期
	private String dateStr;
	/**
	 * The last row built by the parser; the merge branch updates this map rather than looking it
	 * up.
	 */
	private HashMap<String, String> detailMap;
	private List<SchoolBusReport> reports = new ArrayList<SchoolBusReport>();
	private LinearLayout btnShowRecordContainer;
	private TextView tvShowRecord;
	private final int MSG_WHAT_REFRESH = 1;
	private View.OnClickListener clickListener;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_report);
		sysVars = (SysVars) getApplication();
		xl = getIntent().getStringExtra("xl");
		isOverSpeed = getIntent().getStringExtra("isOverSpeed");
		dateSearchStr = getIntent().getStringExtra("date");
		handler = new Handler(this);
		// Missing or empty extras default to "0", which the footer check below treats as the
		// default value.
		if (xl == null || xl.equals("")) {
			xl = "0";
		}
		if (isOverSpeed == null || isOverSpeed.equals("")) {
			isOverSpeed = "0";
		}
		date = new Date();
		findView();
		// 在底部加入历史记录按钮
		btnShowRecordContainer = new LinearLayout(this);
		// A ListView lays out its footer views with AbsListView.LayoutParams, so the container
		// uses that type rather than LinearLayout's.
		LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnShowRecordContainer.setLayoutParams(params);
		btnShowRecordContainer.setGravity(Gravity.CENTER);
		btnShowRecordContainer.setPadding(5, 10, 5, 10);
		tvShowRecord = new TextView(this);
		tvShowRecord.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvShowRecord.setTextSize(20f);
		tvShowRecord.setText("前一天");
		btnShowRecordContainer.addView(tvShowRecord);
		// Added before refresh first calls setAdapter; on older Android versions a footer must be
		// added before the adapter is set.
		listView.addFooterView(btnShowRecordContainer);
		// When a date, xl or isOverSpeed is passed in, the screen shows that one query, so the
		// previous-day footer is hidden; initData also prefers dateSearchStr over date in that
		// case.
		if ((dateSearchStr != null && !dateSearchStr.equals("")) || (xl != null && !xl.equals("0")) || (isOverSpeed != null && !isOverSpeed.equals("0"))) {
			btnShowRecordContainer.setVisibility(View.GONE);
		}
		setListener();
		initData();
	}

	void findView() {
		linearLayout = (LinearLayout) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.schoolbus_report_list);
	}

	void setListener() {
		clickListener = new OnClickListener() {
			public void onClick(View v) {
				// Detaching the listener stops repeated taps from starting overlapping fetches;
				// refresh attaches it again.
				btnShowRecordContainer.setOnClickListener(null);
				tvShowRecord.setText("加载中...");
				// Moves the shared date back 86,400,000 ms; two taps from the first load fetch the
				// day two days before it.
				date.setTime(date.getTime() - 24 * 60 * 60 * 1000);
				System.err.println(date);
				initData();
			}
		};

		btnShowRecordContainer.setOnClickListener(clickListener);
		linearLayout.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				Intent intent = new Intent(SchoolBusReportActivity.this, SchoolBusReportSearchActivity.class);
				startActivity(intent);
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SchoolBusReportActivity.this, SchoolBusReportDetailActivity.class);
				TextView tvBc = (TextView) arg1.findViewById(R.id.bc);
				TextView tvDate = (TextView) arg1.findViewById(R.id.date);
				TextView tvCs = (TextView) arg1.findViewById(R.id.cs);
				TextView tvId = (TextView) arg1.findViewById(R.id.id);
				// The footer has none of these ids, so this check skips it and any other view
				// lacking one of the four fields.
				if (tvBc != null && tvCs != null && tvDate != null && tvId != null) {
					intent.putExtra("xl", tvBc.getText());
					intent.putExtra("cs", tvCs.getText());
					intent.putExtra("date", tvDate.getText());
					intent.putExtra("id", tvId.getText());
					startActivity(intent);
				}
			}
		});
	}

	void initData() {
		// Also clears the listener for the first load, started from onCreate before any tap.
		btnShowRecordContainer.setOnClickListener(null);
		if (dateSearchStr!= null && !dateSearchStr.equals("")) {
			dateStr = dateSearchStr;
		}
		else {
			// Formats the date field as "yyyy-MM-dd", the form sent to the service.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = sdf.format(date);
		}
		System.err.println(dateStr);
		// The service call runs off the main thread, since Android rejects network access there.
		new Thread(new Runnable() {

			public void run() {
				// Rows are collected into tempList on this worker thread and appended to the list
				// on the UI thread in refresh().
				if (!Thread.currentThread().isInterrupted()) {
					try {
						String result = WebService.getOpenCoverList(sysVars.loginUser.getSchoolID(), xl, 
								dateStr, isOverSpeed, 10);
						
						System.err.println(result);
						// Only a result containing "$" is parsed; for any other result tempList
						// stays empty and refresh leaves the rows as they were.
						if (!result.equals("") && result.contains("$")) {
							// Records are split on "$%^" and fields on "!@#": field 0 is the date,
							// 1 the xl, 2 a flag, 4 the id. For example "d!@#A!@#0!@#x!@#7" gives
							// a row with xl A, date d, cs "是" and id 7. A record with fewer than
							// five fields throws and is caught below, keeping the rows parsed
							// before it.
							String[] temp = result.split("\\$\\%\\^");
							for (int i = 0; i < temp.length; i++) {
								String[] detail = temp[i].split("\\!\\@\\#");
								// Consecutive records with the same line are merged into one row.
								// A merged row's cs becomes "是" even if its first record said "否".
								// A record whose line differs from the last row collected for
								// this day starts a new row.
								if (i == 0 || !tempList.get(tempList.size()-1).get("xl").equals(detail[1])) {
									detailMap = new HashMap<String, String>();
									detailMap.put("xl", detail[1]);
									detailMap.put("date", detail[0]);
									// Only a flag of "0" gives "是"; any other value gives "否".
									detailMap.put("cs", detail[2].equals("0") ? "是" : "否");
									detailMap.put("id", detail[4]);
									tempList.add(detailMap);
								}
								else {
									detailMap.put("cs", "是");
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// This runs in every case, including an empty result or an exception, so
						// the footer button is always restored.
						refresh();
					}
				}
			}
		}).start();
	}

	void refresh() {
		runOnUiThread(new Runnable() {

			public void run() {

				// Appending and then clearing keeps earlier days' rows and leaves tempList empty
				// for the next fetch.
				list.addAll(tempList);
				tempList.clear();
				// A new adapter over the same list makes the ListView reload all of its rows.
				recordRingtoneAdapter = new RecordRingtoneAdapter(
						SchoolBusReportActivity.this, list);
				listView.setAdapter(recordRingtoneAdapter);
				 tvShowRecord.setText("前一天");
				 btnShowRecordContainer.setOnClickListener(clickListener);
			}
		});
	}

	/**
	 * Caches a row's four TextViews in the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		public TextView tvBc;
		public TextView tvDate;
		public TextView tvCs;
		public TextView tvId;
	}

	public class RecordRingtoneAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * The list reference passed in, which is the activity's own list, so rows it appends are
		 * visible here.
		 */
		private List<HashMap<String, String>> list;
		private Context context;

		public RecordRingtoneAdapter(Context context,
				List<HashMap<String, String>> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns the row index; the row data is read from list in getView.
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.schoolbus_report_item, null);
				holder.tvBc = (TextView) convertView.findViewById(R.id.bc);
				holder.tvDate = (TextView) convertView.findViewById(R.id.date);
				holder.tvCs = (TextView) convertView.findViewById(R.id.cs);
				holder.tvId = (TextView) convertView.findViewById(R.id.id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled views keep their old background, so it is set on every call: even positions
			// get the drawable, odd ones white.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.homework_list_items_bg);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			holder.tvBc.setText(list.get(position).get("xl"));
			holder.tvDate.setText(list.get(position).get("date"));
			holder.tvCs.setText(list.get(position).get("cs"));
			holder.tvId.setText(list.get(position).get("id"));
			return convertView;
		}
	}

	/**
	 * Notifies the adapter when a MSG_WHAT_REFRESH message arrives; returning false leaves the
	 * message unconsumed.
	 */
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_WHAT_REFRESH) {
			recordRingtoneAdapter.notifyDataSetChanged();
		}
		return false;
	}
}

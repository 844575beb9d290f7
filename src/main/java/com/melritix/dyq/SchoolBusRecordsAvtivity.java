/*
 * Shows one student's school bus boarding records for the day the screen opens, and opens a detail
 * screen when a record is tapped. onCreate reads the student id and name from the launching
 * Intent. refresh then queries the web service on a worker thread, parses the delimited reply into
 * SchoolBusGettingRecords beans and hands the UI thread a list of maps for RecordRingtoneAdapter.
 * The bean list and the map list are filled in the same order, so one list position indexes both,
 * and the item click relies on that.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.bean.SchoolBusGettingRecords;
import com.melritix.dyq.util.WebService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SchoolBusRecordsAvtivity extends Activity {
	private TextView tvName;
	private ListView listView;
	private HashMap<String, String> detailMap;
	/**
	 * Rows for the adapter, each a map with the keys "bc" and "date", which getView reads back.
	 * The list is filled on the UI thread from schoolBusRecords.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private RecordRingtoneAdapter recordRingtoneAdapter;
	private Date date;
	private String id = "";
	private String name = "";
	/**
	 * Written by the worker thread in refresh before runOnUiThread is posted. The click listener
	 * reads it by list position afterwards.
	 */
	private List<SchoolBusGettingRecords> schoolBusRecords = new ArrayList<SchoolBusGettingRecords>();
	private OnClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_getting_records);

		// Both extras are read before findView, which shows name in the header, and before
		// refresh, which sends id to the service.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		findView();
		// Must be set before refresh, which formats it as yyyy-MM-dd for the query, so the screen
		// asks for the records of the day it was opened.
		date = new Date();
		setListener();
		refresh();
	}

	void findView() {
		listView = (ListView) findViewById(R.id.records_list);
		tvName = (TextView) findViewById(R.id.name);
		tvName.setText(name);
	}

	void setListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SchoolBusRecordsAvtivity.this,
						SchoolBusRecordsDetailActivity.class);
				// The bean is Serializable so it can travel in the Intent. The detail
				// screen reads it back under the same "record" key.
				intent.putExtra("record",
						schoolBusRecords.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs the network call off the UI thread. The reply is split into records on "$%^" and each
	 * record into fields on "!@#". Indexes 0 to 6 are name, date-time, trip number, start, start
	 * date-time, end and end date-time. If the call throws, the error is printed and no adapter is
	 * set, so the list stays empty.
	 */
	void refresh() {
		new Thread(new Runnable() {
			public void run() {

				boolean stop = Thread.currentThread().isInterrupted();
				try {
					if (stop == false) {

						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");

						String result = WebService.getStudentName(id,
								formatter.format(date));
						System.err.println(result);
						// The record separator begins with "$", so a reply without one holds no
						// records. In that case the UI step below sets an adapter over an empty
						// list.
						if (result != "" && result.contains("$")) {
							String[] temp = result.split("\\$\\%\\^");
							for (int i = 0; i < temp.length; i++) {
								String[] detial = temp[i].split("\\!\\@\\#");
								SchoolBusGettingRecords schoolBusGettingRecord = new SchoolBusGettingRecords();
								schoolBusGettingRecord.setName(detial[0]);
								// Keeps only the date part of a "date time" value, the text before
								// the first space.
								schoolBusGettingRecord.setDate(detial[1]
										.split(" ")[0]);
								schoolBusGettingRecord
										.setNumberOfFlights(detial[2]);
								schoolBusGettingRecord.setStart(detial[3]);
								// Keeps the time part, the text after the first space. A value
								// with no space throws here, and nothing in this loop catches it.
								schoolBusGettingRecord.setStart_time(detial[4]
										.split(" ")[1]);
								// A trip with no arrival yet has fewer fields. With six fields,
								// setEnd succeeds, then reading index 6 throws and the catch
								// blanks both end and end time. With five fields, both are blanked
								// at once.
								try {
									schoolBusGettingRecord
											.setEnd(detial[5] == null ? ""
													: detial[5]);
									schoolBusGettingRecord
											.setEnd_time(detial[6] == null ? ""
													: detial[6].split(" ")[1]);
								} catch (ArrayIndexOutOfBoundsException e) {
									schoolBusGettingRecord.setEnd("");
									schoolBusGettingRecord.setEnd_time("");
								}
								schoolBusRecords.add(schoolBusGettingRecord);
							}
						}

						// Views may only be changed on the UI thread, so the rows and the adapter
						// are built here after parsing finishes.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								for (int i = 0; i < schoolBusRecords.size(); i++) {
									detailMap = new HashMap<String, String>();
									detailMap.put("bc", schoolBusRecords.get(i).getNumberOfFlights());
									detailMap.put("date", schoolBusRecords.get(i).getDate());
									list.add(detailMap);
								}
								// The adapter stores a reference to list, so rows added to list
								// later would show after the list view is notified.
								recordRingtoneAdapter = new RecordRingtoneAdapter(
										SchoolBusRecordsAvtivity.this, list);
								listView.setAdapter(recordRingtoneAdapter);
							}
						});

					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 自定义适配器
	 */
	public class RecordRingtoneAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HashMap<String, String>> list;
		private Context context;

		public RecordRingtoneAdapter(Context context,
				List<HashMap<String, String>> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The holder caches both TextViews in the view's tag, so findViewById runs only
				// when a row is first inflated.
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.schoolbus_getting_records_item, null);
				holder.tvBc = (TextView) convertView.findViewById(R.id.bc);
				holder.tvDate = (TextView) convertView.findViewById(R.id.date);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set on every call, not only on inflate, because a recycled view
			// may come from a row of the other parity. Even positions get the striped drawable and
			// odd ones white, so rows 0 and 2 are striped and row 1 is white.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.homework_list_items_bg);
			} else {
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			holder.tvBc.setText(list.get(position).get("bc"));
			holder.tvDate.setText(list.get(position).get("date"));
			return convertView;
		}
	}

	class ViewHolder {
		public TextView tvBc;
		public TextView tvDate;
	}
}

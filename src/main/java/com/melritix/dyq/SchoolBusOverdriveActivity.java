/*
 * Lists a school's overspeed records for one date and shift, fetched from a web service on a
 * background thread and bound to a ListView. onCreate reads the optional "xl" and "date" extras,
 * adds a footer that steps the query date back one week, wires the listeners and calls refresh.
 * refresh parses the delimited response into SchoolBusOverDrive objects appended to overDrives,
 * then rebuilds the row maps and adapter on the UI thread. Tapping a row opens the detail screen
 * for that record, and a long press on the title opens the search screen. The footer's click
 * listener is removed while a load runs and restored when it ends, so loads started from the
 * footer never overlap.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.SchoolBusOverDrive;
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

/**
 * 
 * 超速记录
 * 
 * */
public class SchoolBusOverdriveActivity extends Activity {
	
	private LinearLayout linearLayout;
	private HashMap<String, String> detailMap;
	private ArrayList<HashMap<String, String>> list;
	private ListView listView;
	private RecordRingtoneAdapter recordRingtoneAdapter;
	private Date date;
	private SysVars sysVars;
	/**
	 * Shift id sent to the service; set to "0" when the caller gave none.
	 */
	private String xlStr;//班次id
	private String dateStr;//日期
	/**
	 * Date from the search screen; when non-empty it replaces the date field in refresh.
	 */
	private String dateSearchStr;//日期
	/**
	 * Records parsed from every fetch. refresh appends and never clears, so each older week is
	 * added after the rows already shown, and row positions index straight into this list.
	 */
	private List<SchoolBusOverDrive> overDrives = new ArrayList<SchoolBusOverDrive>();
	private LinearLayout btnShowRecordContainer;
	private TextView tvShowRecord;
	/**
	 * True while a load started by the footer is pending, so a failed load can undo its one-week
	 * step.
	 */
	private boolean pagingBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schoolbus_overdrive_records);
		sysVars = (SysVars) getApplication();
		xlStr = getIntent().getStringExtra("xl");
		dateSearchStr = getIntent().getStringExtra("date");
		// A missing or empty shift becomes "0", which the footer check below treats as no shift
		// filter.
		if(xlStr == null || xlStr.equals(""))xlStr = "0";
		date = new Date();
		findView();
		//添加加载更多view
		btnShowRecordContainer = new LinearLayout(this);
		btnShowRecordContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		btnShowRecordContainer.setGravity(Gravity.CENTER);
		btnShowRecordContainer.setPadding(5, 10, 5, 10);
		tvShowRecord = new TextView(this);
		tvShowRecord.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvShowRecord.setTextSize(20);
		tvShowRecord.setText("上一周");
		btnShowRecordContainer.addView(tvShowRecord);
		listView.addFooterView(btnShowRecordContainer);
		// Week paging is offered only in the unfiltered view; a search date or any shift other
		// than "0" hides the footer.
		if((dateSearchStr != null && !dateSearchStr.equals("")) || (xlStr != null && !xlStr.equals("0"))){
			btnShowRecordContainer.setVisibility(View.GONE);
		}
		setListener();
		refresh();
	}

	void findView(){
		linearLayout = (LinearLayout) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.overdrive_list);
	}
	
	void setListener(){
		btnShowRecordContainer.setOnClickListener(clickListener);
		linearLayout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(SchoolBusOverdriveActivity.this, SchoolBusOverdriveSearchActivity.class);
				startActivity(intent);
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(SchoolBusOverdriveActivity.this, SchoolBusOverdriveDetailActivity.class);
				// The row position indexes overDrives directly, which works because the adapter's
				// rows are built from overDrives in the same order.
				intent.putExtra("overDrive", overDrives.get(position));
				startActivity(intent);
			}
		});
	}
	
	void refresh(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(Thread.currentThread().isInterrupted())return;
				final boolean[] failed = {false};
				try {
					// A search date takes priority; otherwise the date field is formatted as
					// yyyy-MM-dd, so it moves back one week per footer click.
					if(dateSearchStr != null && !dateSearchStr.equals("")){
						dateStr = dateSearchStr;
					}else{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						dateStr = sdf.format(date);
					}
					String result = WebService.getOpenSpeedCover(sysVars.loginUser.getSchoolID(), dateStr, xlStr, 10);
					System.err.println(result);
					// Records are separated by "$%^" and fields by "!@#": shift number, driver,
					// date and time joined by a space, then speed. For example, fields "A", "B",
					// "d t", "60" give date "d", time "t" and speed "60Km/h".
					if(!result.equals("") && result.contains("$")){
						SchoolBusReport report = new SchoolBusReport();
						String[] temp = result.split("\\$\\%\\^");
						String[] detail = null;
						for (int i = 0; i < temp.length; i++) {
							detail = temp[i].split("\\!\\@\\#");
							// A record whose first field is empty is skipped.
							if(detail[0] != null && !detail[0].equals("")){
								SchoolBusOverDrive overDrive = new SchoolBusOverDrive();
								overDrive.setNumberOfFlights(detail[0]);
								overDrive.setDriver(detail[1]);
								overDrive.setDate(detail[2].split(" ")[0]);
								overDrive.setTime(detail[2].split(" ")[1]);
								overDrive.setSpeed(detail[3] + "Km/h");
								overDrives.add(overDrive);
							}
						}
					}
				} catch (IOException e) {e.printStackTrace(); failed[0] = true;
				} catch (XmlPullParserException e) {e.printStackTrace(); failed[0] = true;}
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						// Rebuilt from all of overDrives on each load, with one map per record
						// under the keys bc, date, ch and driver.
						list = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < overDrives.size(); i++) {
							detailMap = new HashMap<String, String>();
							detailMap.put("bc", overDrives.get(i).getNumberOfFlights());
							detailMap.put("date", overDrives.get(i).getDate());
							detailMap.put("ch", overDrives.get(i).getCarNumber());
							detailMap.put("driver", overDrives.get(i).getDriver());
							list.add(detailMap);
						}
				    	recordRingtoneAdapter = new RecordRingtoneAdapter(SchoolBusOverdriveActivity.this, list);
				    	listView.setAdapter(recordRingtoneAdapter);
				    	tvShowRecord.setText("上一周");
						if(failed[0]){
							// If a footer load failed, the week is added back, so the next click
							// retries the same week instead of skipping it.
							if(pagingBack)date.setTime(date.getTime()+604800000);
							Toast.makeText(SchoolBusOverdriveActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
						pagingBack = false;
						// Reattaches the listener that the footer click removed.
						btnShowRecordContainer.setOnClickListener(clickListener);
					}
				});
			}
		}).start();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Detaching the listener blocks another click from starting a second load until
			// refresh's UI step reattaches it.
			btnShowRecordContainer.setOnClickListener(null);
			tvShowRecord.setText("加载中...");
			pagingBack = true;
			// 604800000 ms = 7 × 24 × 60 × 60 × 1000, exactly one week earlier.
			date.setTime(date.getTime()-604800000);
			System.err.println(date);
			refresh();
		}
	};
	
	/**
	 * Binds the row maps to item views showing bc, date and driver; the ch value is stored in each
	 * map but not displayed.
	 */
	public class RecordRingtoneAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<HashMap<String, String>> list;
		private Context context;
		public RecordRingtoneAdapter(Context context,List<HashMap<String, String>> list){
			this.inflater = LayoutInflater.from(context);
			this.list=list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The ViewHolder stored as the view's tag lets recycled rows skip the findViewById
			// lookups.
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.schoolbus_overdrive_records_item, null);
				holder.tvBc = (TextView) convertView.findViewById(R.id.bc);
				holder.tvDate = (TextView) convertView.findViewById(R.id.date);
				holder.tvDriver = (TextView) convertView.findViewById(R.id.driver);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Even rows use the drawable and odd rows plain white. The background is set on every
			// call because a recycled view keeps its previous row's background.
			if(position%2 == 0){
				convertView.setBackgroundResource(R.drawable.homework_list_items_bg);
			}else{
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			holder.tvBc.setText(list.get(position).get("bc"));
			holder.tvDate.setText(list.get(position).get("date"));
			holder.tvDriver.setText(list.get(position).get("driver"));
			return convertView;
		}
		
	}
	
	class ViewHolder{
		public TextView tvBc;
		public TextView tvDate;
		public TextView tvDriver;
	}
	
}

/*
 * Lists locally stored schedule entries in a pull-to-refresh list, showing one of three categories
 * (0, 1, 2) picked by three buttons. A long press followed by confirmation deletes an entry.
 * getScheduleAll loads a category through ScheduleDAO, records it in currentCalsID and posts
 * message 2, or message 1 if the DAO returned null. handleMessage either installs the first
 * adapter or reloads the category tied to the message code and rebuilds the adapter through onRe.
 * Messages 2, 3 and 4 reload categories 0, 1 and 2, and a pull-to-refresh posts 2 plus the saved
 * category.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constants.CalendarConstant;
import com.melritix.dao.ScheduleDAO;
import com.melritix.dyq.util.PullToRefreshListView;
import com.melritix.vo.ScheduleVO;

import java.util.ArrayList;
import java.util.List;

public class SchoolCalendarAdActivity extends Activity implements Handler.Callback {

	Handler handler;
	private PullToRefreshListView viListView;
	CalendarAdapter adapter;
	Button butGren,butSchool,butClass;
	private ScheduleDAO dao = null;
	ScheduleVO scheduleVO = null;
	String scheduleInfo = "";
	int scheduleID = -1;
	/**
	 * Reassigned to each fresh DAO result; each adapter keeps whichever list it was built with.
	 */
	private ArrayList<ScheduleVO> schList = new ArrayList<ScheduleVO>();
	/**
	 * Category last requested through getScheduleAll; the refresh listener adds it to 2 to pick
	 * the message code.
	 */
	private int currentCalsID = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.school_ac_tabhost);
		handler = new Handler(this);
		dao = new ScheduleDAO(this);
		butGren = (Button) findViewById(R.id.calendar_gren);
		butSchool = (Button) findViewById(R.id.calendar_school);
		butClass = (Button) findViewById(R.id.calendar_class);
		viListView = (PullToRefreshListView) findViewById(R.id.visitorlist);
		getScheduleAll(0);
		
		viListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one above the schList index, so a long press on position 3
				// deletes schList entry 2.
				final int index = position - 1;
				new AlertDialog.Builder(SchoolCalendarAdActivity.this)
						.setTitle("删除日程").setMessage("确认删除")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// The entry is removed from storage first, then from the
										// in-memory list, and onRe rebuilds the adapter so the
										// shorter list is shown.
										dao.delete(schList.get(index)
												.getScheduleID());
										schList.remove(index);
										onRe();
										dialog.cancel();
									}
								}).setNegativeButton("取消", null).show();
				return false;
			}
		});
		
		viListView.setonRefreshListener(new ExamRefreshListener());
		butGren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Once an adapter exists, both this load's message 2 and the message below refill
				// category 0.
				getScheduleAll(0);
				handler.sendEmptyMessage(2);
				System.out.println("000000000000000");
				
			}
		});
		butSchool.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// getScheduleAll posts message 2 and this click then posts 3. They run in that
				// order, so once an adapter exists the list is reloaded with category 0 and then
				// with category 1, ending on category 1.
				getScheduleAll(1);
				handler.sendEmptyMessage(3);
				System.out.println("11111111111111111");
				
			}
		});
		butClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same order as above: message 2 runs before 4, so the list ends on category 2.
				getScheduleAll(2);
				handler.sendEmptyMessage(4);
				System.out.println("22222222222222");
				
			}
		});
	}

	/**
	 * Builds a new adapter over the current schList instead of updating the old one, then calls
	 * onRefreshComplete on the list.
	 */
	void onRe(){
		adapter = new CalendarAdapter(SchoolCalendarAdActivity.this, schList);
		viListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		viListView.onRefreshComplete();
	}
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		case 1:
			// Posted by getScheduleAll when the DAO returns null.
			Toast.makeText(this, "没有日程", Toast.LENGTH_LONG).show();	
			break;
		case 2:

			// On the first load no adapter exists yet, so the list fetched by getScheduleAll is
			// shown as is. Later, clear empties the list the current adapter still holds before
			// the DAO result replaces it, and a null result becomes an empty list so that getCount
			// has a list to size.
			if(adapter==null){
				adapter = new CalendarAdapter(SchoolCalendarAdActivity.this, schList);
				viListView.setAdapter(adapter);
			}else{
				if(schList!=null) schList.clear();
				schList=dao.getAllSchedule(0);
				if(schList==null) schList=new ArrayList<ScheduleVO>();
				onRe();
			}
			
			break;
		case 3:
			if(adapter==null){
				adapter = new CalendarAdapter(SchoolCalendarAdActivity.this, schList);
				viListView.setAdapter(adapter);
				}else{
					if(schList!=null) schList.clear();
					schList=dao.getAllSchedule(1);
					if(schList==null) schList=new ArrayList<ScheduleVO>();
					onRe();
				}
		break;
		case 4:
			if(adapter==null){
				adapter = new CalendarAdapter(SchoolCalendarAdActivity.this, schList);
				viListView.setAdapter(adapter);
				}else{
					if(schList!=null) schList.clear();
					schList=dao.getAllSchedule(2);
					if(schList==null) schList=new ArrayList<ScheduleVO>();
					onRe();
				}
		break;
		}
		return false;
	}

	/**
	 * 下拉刷新监听器
	 */
	class ExamRefreshListener implements PullToRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {

			// A pull-to-refresh reloads the category of the button last pressed.
			handler.sendEmptyMessage(2 + currentCalsID);

		}
	}

	/**
	 * Loads one category and posts the message before summarising. The loop overwrites
	 * scheduleInfo and scheduleID on each entry, so afterwards they describe the last entry;
	 * scheduleInfo holds the no-schedule text only when the DAO returned null.
	 */
	public void getScheduleAll(int calsID) {
		String content = "";
		int startLine = -1;
		currentCalsID = calsID;
		schList = dao.getAllSchedule(calsID);
		if (schList != null) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}
		if (schList != null) {
			for (ScheduleVO vo : schList) {
				content = vo.getScheduleContent();
				// Example: "Meeting\nRoom 4" becomes "Meeting...". With no newline, or a newline
				// at index 0, text longer than 30 characters is cut to its first 30 plus "...".
				startLine = content.indexOf("\n");
				if (startLine > 0) {
					content = content.substring(0, startLine) + "...";
				} else {
					if (content.length() > 30)
						content = content.substring(0, 30) + "...";
				}
				// sch_type is indexed by the type id, so each id must lie within that array.
				scheduleInfo = CalendarConstant.sch_type[vo.getScheduleTypeID()]
						+ "\n" + vo.getScheduleDate() + "\n" + content;
				scheduleID = vo.getScheduleID();
			}
		} else {
			scheduleInfo = "没有日程";
		}
	}

	class CalendarAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		private List<ScheduleVO> schedulelist;
		TextView txt_title, txt_jb, txt_time, txt_type;
		ViewHolder viewHolder;

		public CalendarAdapter(Context context, List<ScheduleVO> schedulelist) {
			this.context = context;
			this.schedulelist = schedulelist;
		}

		@Override
		public int getCount() {
			return schedulelist.size();
		}

		@Override
		public Object getItem(int position) {
			return schedulelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView txt_title, txt_jb, txt_time, txt_type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row and ignores convertView, so no row view is recycled.
			inflater = LayoutInflater.from(context);

			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.calend_list_item, null);
			txt_title = (TextView) convertView.findViewById(R.id.cal_title);
			txt_jb = (TextView) convertView.findViewById(R.id.cal_jb);
			txt_time = (TextView) convertView.findViewById(R.id.cal_time);
			txt_type = (TextView) convertView.findViewById(R.id.cal_type);
			convertView.setTag(viewHolder);
			String type="";
			if (schedulelist.size() > 0) {

				txt_title.setText(Html.fromHtml(schedulelist.get(position)
						.getScheduleTitle()));

						// Type ids 0, 1 and 2 map to three labels. Any other id leaves the label
						// empty, and only the date follows the tabs.
						switch (schedulelist.get(position).getScheduleTypeID()) {
						case 0:
							type="一般";

							break;
						case 1:
							type="重要";
							break;
						case 2:
							type="非常重要";
							break;
						}
						txt_time.setText(Html.fromHtml("\t" + "\t"+type+"\t"
								+ schedulelist.get(position).getScheduleDate()));

			}

			return convertView;

		}
	}

}

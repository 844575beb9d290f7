/*
 * Shows a student's leave requests in a pull-to-refresh list. A background thread gets the list
 * JSON either from a string cached in shared preferences or from the getUserLeaveList web call. It
 * stores the response as the new cache, parses it into string maps and posts them to the UI thread
 * through a Handler. handleMessage keeps the full parsed list and copies it into the displayed
 * list one page of pageSzie rows at a time, so the footer pull only advances pageIndex and slices
 * rows already held. Only pending requests can be opened for editing; the rest raise a toast.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshListView_Both;
import com.melritix.dyq.util.WebServiceJava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentLeaveActivity extends Activity implements Handler.Callback {
	private String TAG;
	private SysVars sysVars;
	/**
	 * Set only for the parent role, from the classId intent extra; it is also passed as stuId when
	 * a request is opened.
	 */
	String studentId ;// 家长端此信息获取，学生端用全局变量
	SharedPreferences preferences ;
	/**
	 * Cached JSON response read in onCreate; while it is non-empty, a load skips the network.
	 * Refresh empties it.
	 */
	String SelectStr;

	private PullToRefreshListView_Both pListView_Both;

	int pageSzie = 20;// 每次加载的条数大小
	/**
	 * Zero-based page of LeaveBeanList shown last; only the footer pull raises it, and Refresh
	 * resets it.
	 */
	int pageIndex = 0;// 加载的页数

	/**
	 * Rows bound to the adapter, holding the pages shown so far. The adapter keeps this same list,
	 * so clearing or appending here and then notifying updates the view.
	 */
	ArrayList<HashMap<String, String>> LeaveBean = new ArrayList<HashMap<String, String>>();
	/**
	 * Every row parsed from the last response; paging slices it without new requests.
	 */
	ArrayList<HashMap<String, String>> LeaveBeanList = new ArrayList<HashMap<String, String>>();

	LeaveAdapter leaveAdapter;

	private Handler handler;
	/**
	 * Message codes for handleMessage: 1 delivers parsed rows, 2 shows the failure toast, 4 ends
	 * the pull indicator.
	 */
	final int MSG_FOR_INIT = 1;
	final int MSG_FOR_LOAD_IMAGE = 2;
	final int MSG_FOR_TEACHER_UPDATE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		setContentView(R.layout.student_leave);
		handler = new Handler(this);
		sysVars = (SysVars)getApplication();
		if (sysVars.loginUser.getType().equals("家长")) {
			studentId = getIntent().getStringExtra("classId");// 家长端此信息获取，学生端用全局变量
		}
		preferences = getSharedPreferences("web_schoolValue", Activity.MODE_PRIVATE);
		// The key includes the login id, so each account has its own cached response.
		SelectStr = preferences.getString("selectLeaveStr_100"+sysVars.loginUser.getLoginId(), "");

		pListView_Both = (PullToRefreshListView_Both) findViewById(R.id.leaveselect_list);
		pListView_Both.setOnRefreshListener(new LeaveHeadRefreshListener(), new LeavefootRefreshListener());
		pListView_Both.setOnItemClickListener(new StuItemListener());
		
		// Uses the cache if one exists; onResume runs after onCreate and calls Refresh, which then
		// forces a network load.
		getStudentQJia(true);

	}
	/**
	 * Runs the network and JSON work off the UI thread; isClear tells MSG_FOR_INIT to empty
	 * LeaveBean before adding the page, as a full reload needs.
	 */
	void getStudentQJia(final boolean isClear) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";

				try {

					// SelectStr is read when the thread runs, so a Refresh that cleared it first
					// makes this a network load.
					if (!SelectStr.equals("")) {
						result = SelectStr;
						Log.e(TAG, "------获取缓存请假数据------>" + result);
					} else {

						Map<String, Object> map = new HashMap<String, Object>();
						if (sysVars.loginUser.getType().equals("家长")) {
							map.put("studentID", studentId);
						} else if (sysVars.loginUser.getType().equals("学生")) {
							map.put("studentID", sysVars.loginUser.getLoginId());
						}
						
						// The server is always asked for page 0 with 20 rows; later pages are
						// sliced locally.
						map.put("pageIndex", "0");
						map.put("pageSize", "20");
						result = WebServiceJava.getAllResponse(map, "getUserLeaveList");
						Log.e(TAG, "------获取网络请假数据------>" + result);
					}

					JSONObject jsonObject = new JSONObject(result);
					
					// Status 1 only raises a failure toast. Parsing still goes on, so getJSONArray
					// throws if the list key is missing, and the catch below ends the pull indicator.
					int status=jsonObject.getInt("Status");
					if(status==1){

						handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE);
					}


					if (!result.equals("")) {
						ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

						// Every response that gets this far is written back as the cache,
						// including one just read from the cache.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("selectLeaveStr_100"+sysVars.loginUser.getLoginId(), result);
						editor.commit();

						JSONArray jsonArray = jsonObject.getJSONArray("getUserLeaveList");

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject obj = jsonArray.getJSONObject(i);

							HashMap<String, String> row = new HashMap<String, String>();
							// Server fields are renamed here: pattern becomes type, approve
							// becomes isPz and Reason becomes yuangyin. The casts throw on values
							// that are not strings, and the catch then ends the pull indicator.
							row.put("time", (String) obj.get("time"));
							row.put("type", (String) obj.get("pattern"));
							row.put("isPz", (String) obj.get("approve"));
							row.put("yuangyin", (String) obj.get("Reason"));
							row.put("hlid", (String) obj.get("HLID"));

							rows.add(row);

						}

						Message message = new Message();
						message.what = MSG_FOR_INIT;
						message.obj = rows;
						Bundle bundle = new Bundle();
						bundle.putBoolean("isClear", isClear);
						message.setData(bundle);
						handler.sendMessage(message);
						
						// Only network loads end the pull indicator here; a cache load leaves that
						// to the load that follows it.
						if (SelectStr.equals("")) {
							handler.sendEmptyMessage(MSG_FOR_TEACHER_UPDATE);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_TEACHER_UPDATE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_TEACHER_UPDATE);
				}

			}
		}).start();
	}


	/**
	 * Reloads from the server each time the screen comes back to the foreground, for example after
	 * a request was edited.
	 */
	protected void onResume() {
		super.onResume();
		Refresh();

	}

	void Refresh() {
		SelectStr = "";
		pageIndex = 0;
		getStudentQJia(true);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_INIT:
			Log.e(TAG, "---------MSG_FOR_INIT-----------");
			if (msg.obj != null) {
				// A message without obj, as the footer pull sends, keeps the previous full list
				// and only pages through it.
				LeaveBeanList.clear();
				LeaveBeanList.addAll((ArrayList<HashMap<String, String>>) msg.obj);
			}
			if (LeaveBeanList.size() == 0) {
				Toast.makeText(StudentLeaveActivity.this, "没有数据", Toast.LENGTH_LONG).show();
			} else {
				// Example: with 35 rows and pageIndex 1, 20*2=40 is more than 35, so this is the
				// last page; once pageIndex passes 4 the toast shows in any case.
				if (pageIndex > 4 || pageSzie * (pageIndex + 1) > LeaveBeanList.size()) {

					Toast.makeText(StudentLeaveActivity.this, "已显示全部数据", Toast.LENGTH_LONG).show();
				}
			}
			if (msg.getData().getBoolean("isClear", false)) {
				LeaveBean.clear();
			}
			// Copies rows pageSzie*pageIndex through pageSzie*(pageIndex+1)-1, clipped to the list
			// size; with 35 rows, page 1 adds rows 20 to 34 and page 2 adds none.
			for (int i = pageSzie * pageIndex; i < LeaveBeanList.size() && i < pageSzie * (pageIndex + 1); i++) {
				LeaveBean.add(LeaveBeanList.get(i));
			}
			if (leaveAdapter == null) {
				leaveAdapter = new LeaveAdapter(StudentLeaveActivity.this, LeaveBean);
				pListView_Both.setAdapter(leaveAdapter);
			}
			leaveAdapter.notifyDataSetChanged();
			break;

		case MSG_FOR_LOAD_IMAGE:
			Toast.makeText(StudentLeaveActivity.this, "失败！", Toast.LENGTH_LONG).show();
			break;
		case MSG_FOR_TEACHER_UPDATE:
			pListView_Both.onRefreshComplete();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;

	}

	class LeaveAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<HashMap<String, String>> list;

		public LeaveAdapter(Context context, List<HashMap<String, String>> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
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
			return position;
		}

		class LeaveHolder {
			public TextView tvtime;
			public TextView tvqjia;
			public TextView tvtype;
			public TextView tvstu;
			public TextView tvpre;
			LinearLayout lay_stu,lay_pre;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeaveHolder holder;

			if (convertView == null) {
				holder = new LeaveHolder();
				convertView = inflater.inflate(R.layout.stuleave_item, null);
				holder.tvtime = (TextView) convertView.findViewById(R.id.stul_time);
				holder.tvqjia = (TextView) convertView.findViewById(R.id.stul_isbz);
				holder.tvtype = (TextView) convertView.findViewById(R.id.stul_type);
				holder.tvstu = (TextView) convertView.findViewById(R.id.stul_stushuom);
				holder.tvpre = (TextView) convertView.findViewById(R.id.stul_pshuom);
				holder.lay_stu = (LinearLayout) convertView.findViewById(R.id.layoutl_stu);
				holder.lay_pre = (LinearLayout) convertView.findViewById(R.id.layoutl_pre);

				convertView.setTag(holder);
			} else {
				holder = (LeaveHolder) convertView.getTag();
			}

			if (list.size() != 0) {
				holder.tvtime.setText(list.get(position).get("time"));
				holder.tvqjia.setText(list.get(position).get("type"));
				// isPz codes are 0 pending, 1 approved and 2 rejected; any other value sets no
				// text on this view.
				if (list.get(position).get("isPz").equals("0")) {
					holder.tvtype.setText("待批准");
				} else if (list.get(position).get("isPz").equals("1")) {
					holder.tvtype.setText("已批准");
				}else if (list.get(position).get("isPz").equals("2")){
					holder.tvtype.setText("不批准");
				}
				// The reason joins the student's text and a second remark with /#/. One part hides
				// the second layout, two parts fill and show it, and more parts change neither
				// view.
				if (list.get(position).get("yuangyin").split("/#/").length==1) {
					holder.tvstu.setText(list.get(position).get("yuangyin").split("/#/")[0]);
					holder.lay_pre.setVisibility(View.GONE);
				}else if (list.get(position).get("yuangyin").split("/#/").length==2) {
					holder.tvstu.setText(list.get(position).get("yuangyin").split("/#/")[0]);
					holder.tvpre.setText(list.get(position).get("yuangyin").split("/#/")[1]);
					holder.lay_pre.setVisibility(View.VISIBLE);
				}
				
			}

			return convertView;
		}

	}

	class LeaveHeadRefreshListener implements PullToRefreshListView_Both.OnRefreshListener {

		@Override
		public void onRefresh() {
			System.out.println("=====下拉===");
			Refresh();
		}

	}

	/**
	 * Shows the next locally held page: MSG_FOR_INIT without rows or isClear appends that page to
	 * LeaveBean.
	 */
	class LeavefootRefreshListener implements PullToRefreshListView_Both.OnRefreshListener {

		@Override
		public void onRefresh() {
			System.out.println("=====上拉===");
			pageIndex += 1;
			handler.sendEmptyMessage(MSG_FOR_INIT);
			pListView_Both.onRefreshComplete();
		}
	}

	class StuItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (LeaveBean.size()!=0) {
				// List positions run one ahead of LeaveBean, so position 1 is its first row. Only
				// pending requests, with isPz 0, open the edit screen, and each one carries its
				// row's fields.
				if (LeaveBean.get(position-1).get("isPz").equals("0")) {
					startActivity(new Intent(StudentLeaveActivity.this, StudentItmeLeaveActivity.class)
					.putExtra("stuId", studentId)
					.putExtra("hlid", LeaveBean.get(position-1).get("hlid"))
					.putExtra("isPz", LeaveBean.get(position-1).get("isPz"))
					.putExtra("time", LeaveBean.get(position-1).get("time"))
					.putExtra("yuangyin", LeaveBean.get(position-1).get("yuangyin"))
					.putExtra("type", LeaveBean.get(position-1).get("type")));
				}else {
					Toast.makeText(StudentLeaveActivity.this, "不能修改！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}

}

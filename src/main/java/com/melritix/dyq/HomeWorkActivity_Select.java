/*
 * Lets a logged-in user pick a class and a course from two spinners, fetch homework for one
 * Sunday-to-Saturday week from a web service, and page back one week at a time by scrolling to the
 * end of the list. The query button resets nowPage to 0, works out the week with getSelectDate and
 * runs quaryhomework on a worker thread, whose result mHandler puts in place of lists. Reaching
 * the end of the list waits three seconds; then the second handler raises nowPage, queries the
 * earlier week and appends its items. Both paths share lists, nowPage, selectDate and the selected
 * ids, and listAdapter reads lists directly.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.HomeWorkBean;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HomeWorkActivity_Select extends Activity {
	private static final String TAG = "HomeWorkActivity_Select";
	/**
	 * Application object, cast in onCreate; it supplies the logged-in user's id and the id-to-name
	 * maps for courses and classes that fill the spinners.
	 */
	private SysVars sysVars;
	private ViewGroup.LayoutParams wlayoutparams;
	private ViewGroup.LayoutParams flayoutparams;
	// spinner
	private Spinner spinner_class;
	private Spinner spinner_courses;
	private TextView homeword_quary;
	// 科目的id与name
	private HashMap<String, String> kemumap = new HashMap<String, String>();
	// 班级的id与name
	private HashMap<String, String> classmap = new HashMap<String, String>();

	// ListView
	private ListView lv_main;
	/**
	 * Current results: mHandler replaces it with each fresh query, the scroll handler appends to
	 * it, and the spinner listeners clear it. It is null until the first query returns.
	 */
	private List<HomeWorkBean> lists;

	private LinearLayout linearlayout = null;
	/**
	 * Created once by refresh and then kept; later changes to the results only call
	 * notifyDataSetChanged on it.
	 */
	private listAdapter adpter = null;

	// 登录ID
	private String login_Id = "";

	@SuppressLint("ParserError")
	private int flushFlag = 0;

	// 已选择的科目名
	private String selectCourName;
	// 已选择的科目id
	private String selectCourID;
	// 已选择的班级名
	private String selectClassName;
	// 已选择的班级id
	private String selectClassID;
	// 当前查询的周页码（0 表示本周）
	private int nowPage = 0;
	// 创建一个日期数组记录起始日期和终止日期
	private String[] selectDate;

	/**
	 * Set at the end of onCreate; the spinner listeners clear results only once it is true.
	 */
	private boolean isCreate = false;

	/**
	 * Built anew by showSelectDialog on each button press and dismissed by mHandler, the only
	 * handler that receives the button's query result.
	 */
	private ProgressDialog mProgressDialog;
	// 查询数据后更新UI
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.e(TAG, "-------mHandler--------");
			// The dialog is closed whatever the outcome, before the result is examined.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			switch (msg.what) {
			case 1:
				// The whole list is replaced, dropping any earlier weeks appended by scrolling.
				lists = (List<HomeWorkBean>) msg.obj;
				// A null or empty result only shows a toast and does not call refresh.
				if ((lists == null) || (lists.size() == 0)) {
					Toast.makeText(HomeWorkActivity_Select.this, "本周暂无作业发布", Toast.LENGTH_SHORT)
							.show();
				} else {
					refresh();
				}
				break;
			default:
				break;
			}
			return false;
		}

	});

	// OnCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_select);
		sysVars = (SysVars) getApplication();
		login_Id = sysVars.loginUser.getLoginId();
		initView();
		initSpinner();
		// 查询作业
		homeword_quary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search always starts from the current week.
				nowPage = 0;
				// 获得当前的起始日期和终止日期
				selectDate = getSelectDate();
				showSelectDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The query runs off the UI thread; the result is handed to mHandler,
						// which replaces the list on the UI thread.
						List<HomeWorkBean> result = quaryhomework(login_Id, selectClassID,
								selectCourID, selectDate[0], selectDate[1]);
						mHandler.sendMessage(mHandler.obtainMessage(1, result));
					}
				}).start();

			}
		});
		initListview();
		isCreate = true;
	}

	private void showSelectDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在查询，请稍候....");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	// 更新一个UI
	private void refresh() {
		// listAdapter's getCount and getView read the activity's lists field, so after mHandler
		// swaps in a new list a notifyDataSetChanged is enough.
		if (adpter == null) {
			adpter = new listAdapter(this, lists);
			lv_main.setAdapter(adpter);
		} else {
			adpter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the start and end dates, as yyyy-MM-dd text, of the Sunday-to-Saturday week nowPage
	 * weeks before the current one, using a Locale.CHINA calendar on which Sunday is day 1. A
	 * negative nowPage throws a RuntimeException.
	 */
	public String[] getSelectDate() {
		String[] selectDate = new String[2];
		Calendar c = Calendar.getInstance(Locale.CHINA);
		Calendar cd = Calendar.getInstance(Locale.CHINA);
		// 判断是否位于首页
		if (nowPage == 0) {
			// 判断是否是星期日
			if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// On a Sunday, today is the first day, so the week runs from today to six days
				// later.
				selectDate[0] = getDate(c.getTime());
				// 向后推移六天
				cd.add(Calendar.DATE, +6);
				selectDate[1] = getDate(cd.getTime());
			} else {
				// 从当前日期开始推算一周的时间
				c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_WEEK) - 1));
				// Example for a Wednesday (DAY_OF_WEEK 4): the date moves back 3 days to Sunday,
				// and 6 more days give Saturday.
				selectDate[0] = getDate(c.getTime());
				c.add(Calendar.DATE, 6);
				selectDate[1] = getDate(c.getTime());
			}
		} else {
			if (nowPage > 0) {
				if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

					// Sunday on an earlier page: moving back 7 days per page lands on that week's
					// Sunday. For example, page 2 starts at today minus 14 and ends 6 days later.
					c.add(Calendar.DATE, -(nowPage * 7));
					selectDate[0] = getDate(c.getTime());

					c.add(Calendar.DATE, 6);
					selectDate[1] = getDate(c.getTime());
				} else {
					int nowWeek = c.get(Calendar.DAY_OF_WEEK);
					// Example with a Wednesday (nowWeek 4) and nowPage 1: the start is today minus
					// (3 + 7) = 10 days, the previous Sunday. The end uses cd, still today, minus
					// (0 * 7 + 4) = 4 days, the Saturday just before this week's Sunday.
					c.add(Calendar.DATE, -((nowWeek - 1) + nowPage * 7));
					selectDate[0] = getDate(c.getTime());

					cd.add(Calendar.DATE, -((nowPage - 1) * 7 + nowWeek));
					selectDate[1] = getDate(cd.getTime());
				}
			} else {
				throw new RuntimeException("系统异常");
			}
		}
		return selectDate;
	}

	private String getDate(Date date) {
		// quaryhomework sends this text to the web service as the begin and end dates.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	void initView() {
		spinner_class = (Spinner) findViewById(R.id.spinner_class);
		spinner_courses = (Spinner) findViewById(R.id.spinner_courses);
		lv_main = (ListView) findViewById(R.id.homework_select_result);
		homeword_quary = (TextView) findViewById(R.id.homewrok_quary_btn);
	}

	// 初始化ListView
	public void initListview() {
		wlayoutparams = new LinearLayout.LayoutParams(320, 50);
		flayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to lists.size() opens nothing; any other row passes its
				// HomeWorkBean to PreviewHomeworkActivity under the key workdata.
				if (position != lists.size()) {
					Intent i = new Intent(HomeWorkActivity_Select.this,
							PreviewHomeworkActivity.class);
					HomeWorkBean WorkBean = lists.get(position);
					i.putExtra("workdata", WorkBean);
					i.setFlags(3);
					startActivity(i);
				}
			}
		});
		// When the end of the list comes into view, this listener starts loading earlier weeks.
		lv_main.setOnScrollListener(scroller);

	}

	// 初始化Spinner
	private void initSpinner() {
		// 科目选择的spinner
		ArrayAdapter<String> courses_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		courses_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayList<String> courses_set;
		String courses_id;
		String courses_name;
		// Each course name is shown in the spinner and mapped back to its id in kemumap; if two
		// courses share a name, the id put last wins. An empty map leaves the spinner with no
		// items.
		if (sysVars.courses_map.keySet().size() != 0) {
			courses_set = new ArrayList<String>(sysVars.courses_map.keySet());
			for (int i = 0; i < courses_set.size(); i++) {
				courses_id = courses_set.get(i);
				courses_name = sysVars.courses_map.get(courses_id);
				courses_adapter.add(courses_name);
				kemumap.put(courses_name, courses_id);
			}
		}
		spinner_courses.setAdapter(courses_adapter);
		// spinner的响应
		spinner_courses
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The display name is looked up in kemumap to get the id, which
						// quaryhomework later parses as an integer.
						selectCourName = String.valueOf(spinner_courses
								.getSelectedItem());
						selectCourID = kemumap.get(spinner_courses
								.getSelectedItem());
						// A changed selection clears the current results and resets paging, but
						// only after onCreate has finished and once a query has produced a list.
						if ((isCreate) && (lists != null)) {
							lists.clear();
							if (adpter != null) {
								adpter.notifyDataSetChanged();
							}
							nowPage = 0;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 班级选择的spinner
		ArrayAdapter<String> class_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		class_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Same scheme as for courses, filling classmap; the courses_* locals are reused for class
		// ids and names.
		if (sysVars.class_map.keySet().size() != 0) {
			courses_set = new ArrayList<String>(sysVars.class_map.keySet());
			for (int i = 0; i < courses_set.size(); i++) {
				courses_id = courses_set.get(i);
				courses_name = sysVars.class_map.get(courses_id);
				class_adapter.add(courses_name);
				classmap.put(courses_name, courses_id);
			}
		}
		spinner_class.setAdapter(class_adapter);
		// spinner的相应
		spinner_class
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						selectClassName = String.valueOf(spinner_class
								.getSelectedItem());
						selectClassID = classmap.get(spinner_class
								.getSelectedItem());
						if ((isCreate) && (lists != null)) {
							lists.clear();
							if (adpter != null) {
								adpter.notifyDataSetChanged();
							}
							nowPage = 0;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * Blocks on WebService.showJob, so it is called only from worker threads. The ids are parsed
	 * to integers and passed with the fixed values 1 and 100 and the two dates. Any exception from
	 * the parsing or the call is printed and leaves the response empty, and the method then
	 * returns an empty list.
	 */
	private List<HomeWorkBean> quaryhomework(String loginID, String classID,
			String coursesID, String BeginDate, String endDate) {
		Log.e(TAG, "-----quaryhomework------");
		List<HomeWorkBean> res_list = new ArrayList<HomeWorkBean>();
		String homework_select_response = "";
		try {
			homework_select_response = WebService.showJob(
					Integer.parseInt(loginID), Integer.parseInt(classID),
					Integer.parseInt(coursesID), 1, BeginDate, endDate, 100);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Only a response containing $ is parsed: records are separated by $%^ and fields within a
		// record by !@#. Each record becomes one HomeWorkBean, in response order.
		if ((homework_select_response != "")
				&& (homework_select_response.contains("$"))) {
			String[] JobRecord;
			String[] JobField;
			String[] arrayJobRecord = getResources()
					.getStringArray(R.array.JobRecord);
			JobRecord = homework_select_response.split("\\$\\%\\^");
			int recordNum = JobRecord.length;
			HomeWorkBean homeWorkBean;
			for (int i = 0; i < recordNum; i++) {
				String[] arrayJobField = getResources().getStringArray(
						R.array.JobField);
				JobField = JobRecord[i].split("\\!\\@\\#");
				homeWorkBean = initHomeWorkBean(JobField);
				res_list.add(homeWorkBean);
				Log.i("title", JobField[4]);
			}
			Log.i("homeWorkBeans", res_list.size() + "");
		} else {
			return res_list;
		}
		return res_list;
	}

	/**
	 * Maps split fields by position. Entries 0 to 8, 11 and 12 must exist, and 5 and 6 are parsed
	 * as integers. Entries 13 to 19 and 21 are set only when the array is long enough, so shorter
	 * records leave those bean fields unset; entries 9, 10 and 20 are not read.
	 */
	public HomeWorkBean initHomeWorkBean(String[] data) {
		HomeWorkBean homeWorkBean = new HomeWorkBean();
		homeWorkBean.setTeacherID(data[0]);
		homeWorkBean.setClassID(data[1]);
		homeWorkBean.setTaskID(data[2]);
		homeWorkBean.setClassName(data[3]);
		homeWorkBean.setTitle(data[4]);
		homeWorkBean.setFullscore(Integer.parseInt(data[5]));
		homeWorkBean.setStandardscore(Integer.parseInt(data[6]));
		// Only the text before the first space is kept, dropping any time part after the date.
		homeWorkBean.setDateSet(data[7].split(" ")[0]);
		homeWorkBean.setDateSubmit(data[8].split(" ")[0]);
		homeWorkBean.setCourID(data[11]);
		homeWorkBean.setCourName(data[12]);
		int lenth = data.length;
		if (lenth > 13) {
			// The relative path from the record becomes an absolute address by prefixing a fixed
			// site root.
			homeWorkBean.setHomeworkImg_path("http://www.homework-portal.example/" + data[13]);
		}
		if (lenth > 14) {
			homeWorkBean.setAnswerImg_path("http://www.homework-portal.example/" + data[14]);
		}
		if (lenth > 15) {
			homeWorkBean.setQdescribe(data[15]);
		}
		if (lenth > 16) {
			homeWorkBean.setAdescribe(data[16]);
		}
		if (lenth > 17) {
			homeWorkBean.setAnswertostudent(Integer.parseInt(data[17]));
		}
		if (lenth > 18) {
			homeWorkBean.setAnswertoparent(Integer.parseInt(data[18]));
		}
		if (lenth > 19) {
			homeWorkBean.setAnswerID(Integer.parseInt(data[19]));
		}
		if (lenth > 21) {
			homeWorkBean.setAnswerURL(data[21]);
		}
		return homeWorkBean;
	}

	/**
	 * Supplies rows for lv_main; getCount and getView take their items from the activity's lists
	 * field.
	 */
	public class listAdapter extends BaseAdapter {
		private LayoutInflater layout;
		private List<HomeWorkBean> homework_list;

		public listAdapter(Context contexts, List<HomeWorkBean> homework_list) {
			this.layout = LayoutInflater.from(contexts);
			this.homework_list = homework_list;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated once and its TextViews are cached in a ViewHolder tag, so a
			// recycled view skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layout.inflate(R.layout.homework_select_all, null);
				holder.tv_titleName = (TextView) convertView
						.findViewById(R.id.homework_select_title);
				holder.tv_courName = (TextView) convertView
						.findViewById(R.id.homework_select_courname);
				holder.tv_className = (TextView) convertView
						.findViewById(R.id.homework_select_classname);
				holder.tv_dateSubmit = (TextView) convertView
						.findViewById(R.id.homework_select_datesubmit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (lists.size() == 0) {
				convertView = null;
			} else {
				// Even positions get the drawable background and odd ones plain white. Both
				// branches set a background, so a recycled row never keeps the shade of its
				// previous position.
				if ((position % 2) == 0) {
					convertView
							.setBackgroundResource(R.drawable.homework_list_items_bg);
				} else {
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				System.out.println("flush====>" + lists.get(position).getTitle());
				HomeWorkBean homework = lists.get(position);
				// Height and padding are reapplied on every bind.
				holder.tv_titleName.setHeight(80);
				holder.tv_titleName.setPadding(10, 25, 0, 0);
				holder.tv_dateSubmit.setPadding(0, 25, 0, 0);
				if (homework != null) {
					// The title is passed through ConstantsMethod.getShowLabelValue with 8 before
					// it is displayed.
					holder.tv_titleName.setText(ConstantsMethod
							.getShowLabelValue(homework.getTitle().toString(),
									8));
					holder.tv_courName.setText(homework.getCourName().toString());
					holder.tv_className.setText(homework.getClassName()
							.toString());
					holder.tv_dateSubmit
							.setText(homework.getDateSubmit().toString());
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView tv_titleName;
		TextView tv_courName;
		TextView tv_className;
		TextView tv_dateSubmit;
	}

	/**
	 * The delay thread for scroll loading; while it is alive, further end-of-list scroll events
	 * start no new one.
	 */
	private Thread thread;

	AbsListView.OnScrollListener scroller = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last item is visible, that is when the first visible index plus the
			// visible count reaches the total: with 5 items and 3 visible from index 2, 2 + 3 = 5
			// triggers it. Nothing loads before the first non-empty result.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& (lists != null)) {
				if (lists.size() <= 0) {
					return;
				} else {
					if ((thread == null) || (!thread.isAlive())) {
						thread = new Thread() {
							public void run() {
								Log.e(TAG, "---------scroller----------");
								try {
									// Waits three seconds on this worker thread before asking the
									// handler to load the next earlier week.
									Thread.sleep(3000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						};
						thread.start();
					}

				}

			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	// 滚动到底部时加载上一周数据的Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// Each trigger moves one week further back. The query runs on a new thread and
					// returns its list through what 3.
					nowPage++;
					// 更改日期的值
					selectDate = getSelectDate();

					System.out.println("select:" + selectDate[0] + "===="
							+ selectDate[1]);
					Log.e(TAG, "------handler---------");
					new Thread(new Runnable() {

						@Override
						public void run() {
							List<HomeWorkBean> nowList = quaryhomework(login_Id,
									selectClassID, selectCourID,
									selectDate[0], selectDate[1]);
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = nowList;
							handler.sendMessage(msg);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				adpter.notifyDataSetChanged();
				break;
			case 3:
				Log.e(TAG, "------case 3--------");
				// The cast holds because quaryhomework builds an ArrayList.
				ArrayList<HomeWorkBean> now = (ArrayList<HomeWorkBean>) msg.obj;
				Log.e(TAG, "------now=" + now);
				if (now == null) {
					Log.e(TAG, "now=null");
					break;
				}
				// The fetched items are appended to lists and the adapter is refreshed.
				if (now.size() != 0) {
					// If a week comes back empty, nothing is added but nowPage stays raised, so
					// the next scroll to the end asks for the week before it.
					if (lists == null) {
						lists = new ArrayList<HomeWorkBean>();
					}
					lists.addAll(now);
					refresh();
				}
				break;
			}
		}
	};
}

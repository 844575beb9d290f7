/*
 * Shows a class's teachers, students and families in three short list views inside a
 * pull-to-refresh scroll view. onCreate loads each group's last raw server string from
 * SharedPreferences, keyed by role and the current class ID, and starts three background loaders.
 * Each loader uses the cached string when it is non-empty, otherwise asks WebService, then parses
 * the text into lists of maps and posts them to handleMessage on the UI thread. The three
 * teaUpdate, stuUpdate and famUpdate flags record which groups have finished, and the
 * pull-to-refresh spinner is closed only once all three are true. Tapping a row opens a detail
 * screen, and a "more" button opens a full list screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebBlogFourAdapter;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class WebClassFourActivity extends Activity implements Handler.Callback {
	LinearLayout title1, title2, title3;
	// 缓存的老师、学生、家长数据
	String teaStr,stuStr,famStr;
	/**
	 * Replaced wholesale by handleMessage with the list parsed off the UI thread; row clicks index
	 * into it by position.
	 */
	ArrayList<HashMap<String, String>> teaBlog_Bean = new ArrayList<HashMap<String, String>>();
	// 定义学生列表
	ArrayList<HashMap<String, String>> stuBlog_Bean = new ArrayList<HashMap<String, String>>();
	// 定义家长列表
	ArrayList<HashMap<String, String>> famBlog_Bean = new ArrayList<HashMap<String, String>>();
	LayoutInflater inflater;
	View view;
	ScrollView mScrollView;
	ListView tea_list, stu_list, fam_list;
	protected static final String TAG = "WebClassFourActivity";
	Handler handler;
	/**
	 * The *_DT codes carry a parsed list in msg.obj, the *_UPDATE codes mean no usable data for
	 * that group, and MSG_UPDATE_SUCESS only re-checks whether all three groups are done.
	 */
	final int MSG_FOR_TEACHER_DT = 1;
	final int MSG_FOR_TEACHER_UPDATE = 2;
	final int MSG_FOR_STUDENT_DT = 4;
	final int MSG_FOR_STUDENT_UPDATE = 3;
	final int MSG_FOR_FAMAIL_DT = 5;
	final int MSG_FOR_FAMAIL_UPDATE = 6;
	final int MSG_UPDATE_SUCESS = 7;
	LinearLayout teaMore, stuMore, famMore;
	// bean的数据适配器
	WebBlogFourAdapter teaAdapter, stuAdapter, famAdapter;
	WindowManager wm;
	SysVars sysVars;

	PullToRefreshScrollView mPullRefreshScrollView; 
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_scroll);
		sysVars = (SysVars) getApplication();
		wm = this.getWindowManager();
		handler = new Handler(this);
		// Cache keys are role plus class ID, e.g. "teacher_12" for class 12, so each class keeps
		// its own cached strings.
		preferences = 
				getSharedPreferences("web_schoolValue", MODE_PRIVATE);
		stuStr = preferences.getString("student_"+sysVars.webClassID, "");
		teaStr = preferences.getString("teacher_"+sysVars.webClassID, "");
		famStr = preferences.getString("family_"+sysVars.webClassID, "");
		inflater = LayoutInflater.from(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mScrollView =  mPullRefreshScrollView.getRefreshableView();
		// The page content is inflated separately and placed inside the refreshable ScrollView;
		// initView searches this inflated view, so it must run after this line.
		view = inflater.inflate(R.layout.web_classblog_four, null);
		mScrollView.addView(view);
		initView();
		// Listeners are attached before the loaders start, so a refresh gesture can never reach a
		// null listener.
		this.setListener();
		this.getTeacher();
		this.getStudent();
		this.getFamily();
	}

	void setListener() {
		tea_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, used as an index into the list the adapter currently
				// shows.
				startActivity(new Intent(WebClassFourActivity.this,
						WebClassDetailActivity.class)
						.putExtra("name", teaBlog_Bean.get(arg2).get("name"))
						.putExtra("qming", teaBlog_Bean.get(arg2).get("qming"))
						.putExtra("Image", teaBlog_Bean.get(arg2).get("Image")));
			}
		});

		stu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(WebClassFourActivity.this,
						WebClassDetailActivity.class)
						.putExtra("name", stuBlog_Bean.get(arg2).get("name"))
						.putExtra("qming", stuBlog_Bean.get(arg2).get("qming"))
						.putExtra("Image", stuBlog_Bean.get(arg2).get("Image")));
			}
		});

		fam_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Family rows also pass isFam and stuname, which only the family parser fills in.
				startActivity(new Intent(WebClassFourActivity.this,
						WebClassDetailActivity.class)
						.putExtra("name", famBlog_Bean.get(arg2).get("name"))
						.putExtra("qming", famBlog_Bean.get(arg2).get("qming"))
						.putExtra("Image", famBlog_Bean.get(arg2).get("Image"))
						.putExtra("isFam", famBlog_Bean.get(arg2).get("isFam"))
						.putExtra("stuname",
								famBlog_Bean.get(arg2).get("stuname")));
			}
		});

		// 以下主要是更多按钮的监听
		teaMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each "more" button opens the same list screen; only the title text tells the
				// groups apart.
				startActivity(new Intent(WebClassFourActivity.this,
						WebClassListActivity.class).putExtra("title", "任教老师"));

			}
		});
		stuMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebClassFourActivity.this,
						WebClassListActivity.class).putExtra("title", "本班学生"));

			}
		});
		famMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebClassFourActivity.this,
						WebClassListActivity.class).putExtra("title", "学生家长"));

			}
		});
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the cached strings makes every loader call WebService instead of
				// reusing saved text. Resetting the flags keeps the spinner open until all three
				// loaders report again.
				stuStr = "";
				teaStr = "";
				famStr = "";
				stuUpdate = false;
				teaUpdate = false;
				famUpdate = false;
				getTeacher();
				getStudent();
				getFamily();
			}
		});
	}

	void getTeacher() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = "";
					// A cached string from onCreate or an earlier load is reused as is, with no
					// network call.
					if (!teaStr.equals("")){
						result = teaStr;
					}else{
						result = WebService.getClassTeacher(
							sysVars.webClassID, 10, 1);
					}
					System.out.println("----------老师--------->"+sysVars.webClassID);
					Log.e(TAG, "--获取老师-xxxxx-resut=" + result);
					// A null result, an empty string or the literal "NULL" are all treated as no
					// data, which still counts the teacher group as finished.
					if (result == null || "".equals(result)
							|| "NULL".equals(result)) {
						handler.sendEmptyMessage(MSG_FOR_TEACHER_UPDATE);
					} else {
						// Text without '#' cannot contain the "!@#" field separator, so it is
						// rejected as no data.
						if (!result.equals("") && result.contains("#")) {
							// 存放老师信息
							ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
							// 将内容缓存到本地
							SharedPreferences.Editor editor = preferences.edit();
							// The raw string is saved before parsing, so it stays cached even if
							// parsing later throws.
							editor.putString("teacher_" + sysVars.webClassID,result);
							editor.commit();
							// 用封装字符串（每个班员的内容用$%^隔开）分割数据
							String[] item = result.split("\\$\\%\\^");
							String[] detail;
							// 分割封装字符串得到a!@#b!@#c（每个班员的各项数据用!@#隔开）
							for (int i = 0; i < item.length; i++) {
								// Records are split on "$%^" and fields on "!@#". For example,
								// "7!@#Li!@#a.png$%^9!@#Wu!@#b.png!@#hi" gives two teachers, and
								// the first gets the default signature.
								detail = item[i].split("\\!\\@\\#");
								// 与下一条id相同时跳过当前条
								if (i < item.length - 1) {
									String[] detail2 = item[i + 1].split("\\!\\@\\#");
									if (detail[0].equals(detail2[0])) {
										continue;
									}
								}
								detail = item[i].split("\\!\\@\\#");
								// 将数据放置在detail数组
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", detail[0]);
								map.put("name", detail[1]);
								map.put("Image", detail[2]);
								// A record with fewer than three fields throws
								// ArrayIndexOutOfBoundsException, which the generic catch turns
								// into MSG_FOR_TEACHER_UPDATE, so the whole list is dropped.
								if(detail.length>=4){
									map.put("qming", detail[3]);
								}else{
									map.put("qming", "ta暂时没有签名");
								}
								temp.add(map);
							}
							// 将数据发送给handler
							Message msg = new Message();
							msg.what = MSG_FOR_TEACHER_DT;
							msg.obj = temp;
							handler.sendMessage(msg);
							// The flag is set before MSG_UPDATE_SUCESS is queued, so the
							// completion check that message triggers already sees the teacher
							// group as done.
							teaUpdate = true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
						} else {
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

	void getStudent() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = "";
					if (!stuStr.equals("")){
						result = stuStr;
					}else{
						// Same flow as the teacher loader, but no duplicate IDs are skipped here.
						result = WebService.getclassStudent(
							sysVars.webClassID, 2, 1);
					}
					Log.e(TAG, "--获取本班学生--resut=" + result);
					if (result == null || "".equals(result)
							|| "NULL".equals(result)) {
						handler.sendEmptyMessage(MSG_FOR_STUDENT_UPDATE);
					} else {
						if (!result.equals("") && result.contains("#")) {
							// 存放学生信息
							ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("student_" + sysVars.webClassID,
									result);
							editor.commit();
							// 用封装字符串（每个班员的内容用$%^隔开）分割数据
							String[] item = result.split("\\$\\%\\^");
							String[] detail;
							// 分割封装字符串得到a!@#b!@#c（每个班员的各项数据用!@#隔开）
							for (int i = 0; i < item.length; i++) {
								// A record without a signature gets the default one.
								detail = item[i].split("\\!\\@\\#");
								// 将数据放置在detail数组
								HashMap<String, String> map = new HashMap<String, String>();
								// Every record needs at least id, name and image; fewer fields end
								// in the catch block and MSG_FOR_STUDENT_UPDATE.
								map.put("id", detail[0]);
								map.put("name", detail[1]);
								map.put("Image", detail[2]);
								if (detail.length > 3)
									map.put("qming", detail[3]);
								else
									map.put("qming", "ta暂时没有签名");
								temp.add(map);
							}
							// 将数据发送给handler
							Message msg = new Message();
							msg.what = MSG_FOR_STUDENT_DT;
							msg.obj = temp;
							handler.sendMessage(msg);
							stuUpdate = true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
						} else {
							handler.sendEmptyMessage(MSG_FOR_STUDENT_UPDATE);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_STUDENT_UPDATE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_STUDENT_UPDATE);
				}
			}
		}).start();
	}
	void getFamily() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = "";
					if (!famStr.equals("")){
						result = famStr;
					}else{
						result = WebService.getclassFamily(
							sysVars.webClassID, 2, 1);
					}

					System.out.println("----------家长--------->"+result);
					Log.e(TAG, "--获取本班家长--resut=" + result);
					if (result == null || "".equals(result)
							|| "NULL".equals(result)) {
						handler.sendEmptyMessage(MSG_FOR_FAMAIL_UPDATE);
					} else {
						if (!result.equals("") && result.contains("#")) {
							// 存放家长信息
							ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("family_" + sysVars.webClassID,
									result);
							editor.commit();
							// 用封装字符串（每个班员的内容用$%^隔开）分割数据
							String[] item = result.split("\\$\\%\\^");
							String[] detail;
							// 分割封装字符串得到a!@#b!@#c（每个班员的各项数据用!@#隔开）
							for (int i = 0; i < item.length; i++) {
								// Family records have the fields id, isFam, name, student name,
								// image and an optional signature. For example,
								// "5!@#1!@#Zhang!@#Ming!@#c.png" has five fields and gets the
								// default signature.
								detail = item[i].split("\\!\\@\\#");
								// 将数据放置在detail数组
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", detail[0]);
								map.put("isFam", detail[1]);
								map.put("name", detail[2]);
								map.put("stuname", detail[3]);
								map.put("Image", detail[4]);
								// Only exactly six fields supply a signature. Fewer than five
								// fields throw in the catch block, which sends
								// MSG_FOR_FAMAIL_UPDATE.
								if (detail.length == 6) {
									map.put("qming", detail[5]);
								} else {
									map.put("qming", "Ta暂时没有签名");
								}
								temp.add(map);
							}
							// 将数据发送给handler
							Message msg = new Message();
							msg.what = MSG_FOR_FAMAIL_DT;
							msg.obj = temp;
							handler.sendMessage(msg);
							famUpdate = true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
						} else {
							handler.sendEmptyMessage(MSG_FOR_FAMAIL_UPDATE);
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_FAMAIL_UPDATE);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_FOR_FAMAIL_UPDATE);
				}
			}
		}).start();
	}

	void initView() {
		title1 = (LinearLayout) view.findViewById(R.id.title_tea);
		title2 = (LinearLayout) view.findViewById(R.id.title_stu);
		title3 = (LinearLayout) view.findViewById(R.id.title_fam);
		tea_list = (ListView) view.findViewById(R.id.class_four_tealist);
		stu_list = (ListView) view.findViewById(R.id.class_four_stulist);
		fam_list = (ListView) view.findViewById(R.id.class_four_patlist);
		// Each list gets a fixed height of 40% of the display height, halved with integer
		// division. A 1920 px screen gives (int) 768.0 / 2 = 384 px.
		int h = (int) (wm.getDefaultDisplay().getHeight() * 0.4) / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, h);
		tea_list.setLayoutParams(params);
		stu_list.setLayoutParams(params);
		fam_list.setLayoutParams(params);
		// 初始化更多按钮
		teaMore = (LinearLayout) view.findViewById(R.id.tea_BlogMore);
		stuMore = (LinearLayout) view.findViewById(R.id.stu_BlogMore);
		famMore = (LinearLayout) view.findViewById(R.id.par_BlogMore);
	}

	/**
	 * Runs on the UI thread, because the Handler was created in onCreate. Returning false reports
	 * the message as not consumed, which has no effect for a Handler built with this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_TEACHER_DT:

			// A null payload keeps the previous list rather than clearing the view.
			if (msg.obj != null)
				teaBlog_Bean = (ArrayList<HashMap<String, String>>) msg.obj;
			// The adapter is created once, on the first data message (the 1 marks teachers). Later
			// loads only swap its list and count.
			if (teaAdapter == null) {
				// 表示为老师
				teaAdapter = new WebBlogFourAdapter(WebClassFourActivity.this,
						teaBlog_Bean, 1, 1);
				tea_list.setAdapter(teaAdapter);
			}
			if (teaBlog_Bean != null)
				teaAdapter.setList(teaBlog_Bean);
			// 显示个数为列表长度
			teaAdapter.setCount(teaBlog_Bean.size());

			teaAdapter.notifyDataSetChanged();
			break;
		case MSG_FOR_STUDENT_DT:

			if (msg.obj != null)
				stuBlog_Bean = (ArrayList<HashMap<String, String>>) msg.obj;
			// Same as the teacher case, with 2 marking students.
			if (stuAdapter == null) {
				// 表示为学生
				stuAdapter = new WebBlogFourAdapter(WebClassFourActivity.this,
						stuBlog_Bean, 2, 1);
				stu_list.setAdapter(stuAdapter);
			}
			if (stuBlog_Bean != null)
				stuAdapter.setList(stuBlog_Bean);
			// 显示个数为列表长度
			stuAdapter.setCount(stuBlog_Bean.size());

			stuAdapter.notifyDataSetChanged();
			break;
		case MSG_FOR_FAMAIL_DT:

			if (msg.obj != null)
				famBlog_Bean = (ArrayList<HashMap<String, String>>) msg.obj;
			// Same as the teacher case, with 3 marking families.
			if (famAdapter == null) {
				// 表示为家长
				famAdapter = new WebBlogFourAdapter(WebClassFourActivity.this,
						famBlog_Bean, 3, 1);
				fam_list.setAdapter(famAdapter);
			}
			if (famBlog_Bean != null)
				famAdapter.setList(famBlog_Bean);
			// 显示个数为列表长度
			famAdapter.setCount(famBlog_Bean.size());
			famAdapter.notifyDataSetChanged();
			break;
		// A failed or empty load still marks its group finished. Otherwise a refresh with one
		// failing group would never close the spinner.
		case MSG_FOR_TEACHER_UPDATE:
			Log.e(TAG, "----------\tcase MSG_FOR_TEACHER_UPDATE---------");
			Toast.makeText(this, "无老师数据！", 400).show();
			teaUpdate = true;
			onRefresh();
			break;
		case MSG_FOR_STUDENT_UPDATE:
			Toast.makeText(this, "无学生数据！", 400).show();
			stuUpdate = true;
			onRefresh();
			break;
		case MSG_FOR_FAMAIL_UPDATE:
			Toast.makeText(this, "无家长数据！", 400).show();
			famUpdate = true;
			onRefresh();
			break;
		case MSG_UPDATE_SUCESS:
			onRefresh();
			break;
		}

		return false;
	}
	/**
	 * Each flag is set by its loader on success, or here on failure, and cleared only by the
	 * pull-to-refresh listener.
	 */
	boolean teaUpdate = false, stuUpdate = false,famUpdate = false;

	// 三类数据都加载完毕后结束下拉刷新
	private void onRefresh(){
		// Called after every success and failure message; only the last of the three groups to
		// finish actually closes the spinner.
		if (stuUpdate && teaUpdate && famUpdate){
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
}

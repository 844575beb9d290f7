/*
 * Shows one of seven school or class feeds as a paged pull-to-refresh list, with the feed chosen
 * by the "title" extra. On start the feed's cached reply from SharedPreferences is used if
 * present. Otherwise, and on every pull from the top, a worker thread fetches the feed from
 * WebService, caches the raw reply, splits it into field maps and posts them through the Handler.
 * handleMessage then copies a 20-record page from list into showList, which the adapter displays.
 * Pulling from the bottom only advances pageIndex and reposts, so later pages come from records
 * already loaded.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.ClassBlogAdapter;
import com.melritix.dyq.util.LeaveMessageAdapter;
import com.melritix.dyq.util.NewsAdapter;
import com.melritix.dyq.util.NoticeAdapter;
import com.melritix.dyq.util.PullToRefreshListView_Both;
import com.melritix.dyq.util.SchoolBlogAdapter;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页 列表界面
 */
public class WebSchoolListActivity extends Activity implements Handler.Callback {

	/**
	 * Holds one raw reply string per feed, keyed by feed and by login id or class id; it is read
	 * in onCreate and rewritten after each usable reply.
	 */
	SharedPreferences preferences;
	SysVars sysVars;

	PullToRefreshListView_Both listView;

	Handler handler;
	BaseAdapter adapter;

	/**
	 * Every record of the last parsed reply; each load replaces it as a whole, and the click
	 * listener reads it to open details.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * The records paged in so far. The adapter is built over this same list object, so clearing or
	 * appending here changes what it shows once its count is updated.
	 */
	ArrayList<HashMap<String, String>> showList = new ArrayList<HashMap<String, String>>();
	TextView tvTitle;
	final int MSG_FOR_LOAD_MESSAGE = 1;
	final int MSG_FOR_LOAD_MESSAGE_UPDATE = 2;// 结束刷新
	String title, listStr;

	/**
	 * Page size and zero-based page number that handleMessage uses to slice list.
	 */
	int pageSzie = 20, pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_school_list);
		sysVars = ((SysVars) getApplication());

		// The Handler is created on the main thread, so messages sent from the worker thread are
		// handled on the UI thread.
		handler = new Handler(this);
		preferences = getSharedPreferences("web_schoolValue", Activity.MODE_PRIVATE);
		title = getIntent().getStringExtra("title");

		// Loads the cached reply for the chosen feed. School feeds are keyed per login id and the
		// two class feeds per class id. An empty string means nothing is cached, which makes
		// getList go to the network.
		if(title.equals("通知公告"))
			listStr = preferences.getString("Message143_100_" + sysVars.loginUser.getLoginId(), "");
		else if(title.equals("教育新闻"))
			listStr = preferences.getString("Message142_100_" + sysVars.loginUser.getLoginId(), "");
		else if(title.equals("热门博文"))
			listStr = preferences.getString("Blog_100_" + sysVars.loginUser.getLoginId(), "");
		else if(title.equals("校园生活"))
			listStr = preferences.getString("life_100_" + sysVars.loginUser.getLoginId(), "");
		else if(title.equals("教师园地"))
			listStr = preferences.getString("corner_100_" + sysVars.loginUser.getLoginId(), "");
		else if(title.equals("最新博文"))
			listStr = preferences.getString("class_bolg_100_" + sysVars.webClassID, "");
		else if(title.equals("班级留言"))
			listStr = preferences.getString("leave_message_100_" + sysVars.webClassID, "");
		findView();
		setListener();
		tvTitle.setText(Html.fromHtml(title));
		getList(true);
	}

	void findView() {
		tvTitle = (TextView) findViewById(R.id.title);
		listView = (PullToRefreshListView_Both) findViewById(R.id.list);

		// The two class feeds get a different title background and black text.
		if (title.equals("最新博文") || title.equals("班级留言")) {
			tvTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_titlebg));
			tvTitle.setTextColor(Color.BLACK);
		}
	}

	void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is one past the record index, so position 1 opens list entry 0.
				// Class messages use the author as the detail title; other feeds use the record
				// title.
				if (arg2 <= showList.size()) {
					if (title.equals("班级留言"))
						startActivity(new Intent(WebSchoolListActivity.this, WebSchoolDetailActivity.class).putExtra("title",
								list.get(arg2 - 1).get("author")).putExtra("content", list.get(arg2 - 1).get("content")));
					else
						startActivity(new Intent(WebSchoolListActivity.this, WebSchoolDetailActivity.class).putExtra("title",
								list.get(arg2 - 1).get("title")).putExtra("content", list.get(arg2 - 1).get("content")));

				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView_Both.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Clearing listStr makes getList skip the cache and fetch from the network.
				// isClear true makes the new reply replace the shown rows, starting from page 0.
				listStr = "";
				pageIndex = 0;
				System.out.println("head");
				getList(true);
			}
		}, new PullToRefreshListView_Both.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// There is no fetch here. The message carries no records and no isClear flag, so
				// handleMessage keeps list and appends the next slice: with 45 records, pageIndex
				// 1 adds entries 20 to 39.
				pageIndex++;
				System.out.println("foot");
				handler.sendEmptyMessage(MSG_FOR_LOAD_MESSAGE);
				listView.onRefreshComplete();

			}
		});
	}

	void getList(final boolean isClear) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = "";
					// A cached reply is used instead of the network; only a head refresh empties
					// listStr.
					if (!listStr.equals("")) {
						result = listStr;
						System.out.println("local");
					} else if(title.equals("通知公告"))
						result = WebService.GetMessage(Integer.parseInt(sysVars.loginUser.getSchoolID()), 143, 100, 1);
					else if(title.equals("教育新闻"))
						result = WebService.GetMessage(Integer.parseInt(sysVars.loginUser.getSchoolID()), 142, 100, 1);
					else if(title.equals("热门博文"))
						result = WebService.GetBlog(Integer.parseInt(sysVars.loginUser.getSchoolID()), 100, 1);
					else if(title.equals("校园生活"))
						result = WebService.GetSchool_life(Integer.parseInt(sysVars.loginUser.getSchoolID()), 100, 1);
					else if(title.equals("教师园地"))
						result= WebService.GetTeacher_Dt(Integer.parseInt(sysVars.loginUser.getSchoolID()), 100, 1);
					else if(title.equals("最新博文"))
						result = WebService.GetClass_Blog_Info(sysVars.webClassID, 100, 1);
					else if(title.equals("班级留言"))
						result = WebService.GetClass_c_Message(sysVars.webClassID, 100, 1);
					System.out.println(result);
					// A reply counts as usable only if it is non-empty and contains "#". Otherwise
					// the list, the cache and the screen stay as they are, and no page is
					// posted.
					if (!result.equals("") && result.contains("#")) {
						// The reply is written to the cache before parsing, so a reply that passes
						// the check is stored even if parsing later throws.
						final ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
						SharedPreferences.Editor editor = preferences.edit();
						if(title.equals("通知公告"))
							editor.putString("Message143_100_" + sysVars.loginUser.getLoginId(), result);
						else if(title.equals("教育新闻"))
							editor.putString("Message142_100_" + sysVars.loginUser.getLoginId(), result);
						else if(title.equals("热门博文"))
							editor.putString("Blog_100_" + sysVars.loginUser.getLoginId(), result);
						else if(title.equals("校园生活"))
							editor.putString("life_100_" + sysVars.loginUser.getLoginId(), result);
						else if(title.equals("教师园地"))
							editor.putString("corner_100_" + sysVars.loginUser.getLoginId(), result);
						else if(title.equals("最新博文"))
							editor.putString("class_bolg_100_" + sysVars.webClassID, result);
						else if(title.equals("班级留言"))
							editor.putString("leave_message_100_" + sysVars.webClassID, result);
						editor.commit();
						// Records are separated by the literal "$%^" and fields within a record by
						// "!@#"; the regex escapes keep those characters literal.
						String[] records = result.split("\\$\\%\\^");
						for (int i = 0; i < records.length; i++) {
							String[] fields = records[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							// Both class feeds keep only records with exactly five fields. The
							// other feeds always keep the record with its id and title, and add
							// date, content or author only when the field count matches.
							if(title.equals("最新博文")){
								if (fields.length == 5) {
									map.put("id", fields[0]);
									map.put("author", fields[1]);
									map.put("title", fields[2]);
									map.put("date", fields[3]);
									map.put("content", fields[4]);
									newList.add(map);
								}
							}
							else if(title.equals("班级留言")){
								if (fields.length == 5) {
									map.put("id", fields[0]);
									map.put("author", fields[1]);
									map.put("content", fields[2]);
									map.put("img", fields[3]);
									map.put("date", fields[4]);
									newList.add(map);
								}
							}
							else {
								map.put("id", fields[0]);
								map.put("title", fields[1]);
								if(title.equals("校园生活")){
									if (fields.length == 4) {
										map.put("date", fields[2]);
										map.put("content", fields[3]);
									}
								}
								else if(title.equals("教师园地")){
									// Teacher corner records skip the fourth field and take
									// content from the fifth.
									if (fields.length == 5) {
										map.put("date", fields[2]);
										map.put("content", fields[4]);
									}
								}
								else{
									map.put("content", fields[2]);
									if(title.equals("通知公告")){
										if (fields.length == 4) {
											map.put("date", fields[3]);
										}
									}
									else if(title.equals("热门博文")){
										if (fields.length == 5) {
											map.put("author", fields[3]);
											map.put("date", fields[4]);
										}
									}
								}
								newList.add(map);
							}
						}
						// isClear travels in the message data so the handler knows whether to drop
						// the rows already shown.
						Message msg = new Message();
						msg.what = MSG_FOR_LOAD_MESSAGE;
						msg.obj = newList;
						Bundle bundle = new Bundle();
						bundle.putBoolean("isClear", isClear);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The refresh indicator is closed after every network attempt. A load from
					// the cache (listStr non-empty) posts the page alone.
					if (listStr.equals(""))
						handler.sendEmptyMessage(MSG_FOR_LOAD_MESSAGE_UPDATE);
				}

			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_LOAD_MESSAGE:
			// A finished load hands its records over here, on the main thread.
			if (msg.obj != null)
				list = (ArrayList<HashMap<String, String>>) msg.obj;
			// Shows the end-of-data toast when pageIndex passes 4 or the page start lies past the
			// records: with 45 records, pageIndex 3 gives 60 > 45. The slice below still runs and
			// simply adds nothing in that case.
			if ((pageIndex > 4) || (pageSzie * pageIndex > list.size())) {
				Toast.makeText(this, "已显示全部数据", Toast.LENGTH_LONG).show();
			}
			if (msg.getData().getBoolean("isClear", false)) {
				showList.clear();
			}
			for (int i = pageSzie * pageIndex; (i < list.size()) && (i < pageSzie * (pageIndex + 1)); i++) {
				showList.add(list.get(i));
			}
			// The adapter is created and attached only on the first message; later messages just
			// set its count to showList's size and notify it. Notices, school life and teacher
			// corner all use NoticeAdapter.
			if(title.equals("通知公告")){
				if (adapter == null) {
					adapter = new NoticeAdapter(this, showList);
					listView.setAdapter(adapter);
				}
				((NoticeAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			else if(title.equals("教育新闻")){
				if (adapter == null) {
					adapter = new NewsAdapter(this, showList);
					listView.setAdapter(adapter);
				} 
				((NewsAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			else if(title.equals("热门博文")){
				if (adapter == null) {
					adapter = new SchoolBlogAdapter(this, showList);
					listView.setAdapter(adapter);
				}
				((SchoolBlogAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			else if(title.equals("校园生活")){
				if (adapter == null) {
					adapter = new NoticeAdapter(this, showList);
					listView.setAdapter(adapter);
				} 
				((NoticeAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			else if(title.equals("教师园地")){
				if (adapter == null) {
					adapter = new NoticeAdapter(this, showList);
					listView.setAdapter(adapter);
				}
				((NoticeAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			else if(title.equals("最新博文")){
				if (adapter == null) {
					adapter = new ClassBlogAdapter(this, showList);
					listView.setAdapter(adapter);
				}
				((ClassBlogAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			else if(title.equals("班级留言")){
				if (adapter == null) {
					adapter = new LeaveMessageAdapter(this, showList);
					listView.setAdapter(adapter);
				}
				((LeaveMessageAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			break;
		case MSG_FOR_LOAD_MESSAGE_UPDATE:
			// Closes the refresh indicator after a network attempt made by getList.
			listView.onRefreshComplete();
			break;

		default:
			break;
		}
		return false;
	}
}

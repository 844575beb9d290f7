/*
 * Shows the members of the current class (`sysVars.webClassID`) for one of three list kinds,
 * chosen by the "title" extra, and pages them 20 rows at a time. `onCreate` reads a cached raw
 * string from the "web_schoolValue" preferences under a teacher, student or family key. `getList`,
 * on a worker thread, uses that cached string or else calls `WebService`, stores a usable result
 * back in the cache, parses it into maps and posts them to `handleMessage`. `handleMessage` copies
 * the current page into `showList` and refreshes the adapter. Header pulls force a network reload,
 * footer pulls page through rows already loaded, and tapping a row opens `WebClassDetailActivity`
 * with that row's fields.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.melritix.dyq.util.PullToRefreshListView_Both;
import com.melritix.dyq.util.WebBlogFourAdapter;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class WebClassListActivity extends Activity implements Handler.Callback {
	BaseAdapter adapter;

	SysVars sysVars;

	PullToRefreshListView_Both listView;
	TextView tvTitle;

	Handler handler;

	String title;

	/**
	 * `list` holds every parsed row. `showList` holds only the current page and is the list the
	 * adapter was built on, so it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> showList = new ArrayList<HashMap<String, String>>();

	final int MSG_FOR_LOAD_MESSAGE = 1;
	final int MSG_FOR_LOAD_MESSAGE_UPDATE = 2;

	/**
	 * `pageSzie` is rows per page and `pageIndex` is the zero-based page on screen;
	 * `handleMessage` keeps `pageIndex` in 0..4.
	 */
	int pageSzie = 20;
	int pageIndex = 0;

	SharedPreferences preferences;

	/**
	 * `listStr` is the cached raw response. While it is non-empty, `getList` parses it instead of
	 * calling the web service; the header pull sets it to "" to force a fetch.
	 */
	String listStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_class_lists);
		sysVars = ((SysVars) getApplication());
		handler = new Handler(this);
		preferences = getSharedPreferences("web_schoolValue", MODE_PRIVATE);
		title = getIntent().getStringExtra("title");
		// If the title matches none of the three values, `listStr` stays null. Then
		// `listStr.equals` in `getList` throws, and the catch there shows the failure toast.
		if (title.equals("任教老师"))
			listStr = preferences.getString("teacher_100_"
					+ sysVars.webClassID, "");
		else if (title.equals("本班学生"))
			listStr = preferences.getString("student_100_"
					+ sysVars.webClassID, "");
		else if (title.equals("学生家长"))
			listStr = preferences.getString("family_100_"
					+ sysVars.webClassID, "");
		initView();
		setListener();
		tvTitle.setText(Html.fromHtml(title));

		getList(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position 0 is the list header, so items start at 1
				if (position > 0 && showList.size() >= position)
					startActivity(new Intent(WebClassListActivity.this,
							WebClassDetailActivity.class)
							.putExtra("name",
									showList.get(position - 1).get("name"))
							.putExtra("qming",
									showList.get(position - 1).get("qming"))
							.putExtra("Image",
									showList.get(position - 1).get("Image"))
							.putExtra("isFam",
									showList.get(position - 1).get("isFam"))
							.putExtra("stuname",
									showList.get(position - 1).get("stuname")));
			}
		});
	}

	/**
	 * Runs on a background thread and builds a new list, then posts it to the handler, which swaps
	 * it into list, so list, showList and the adapter are touched only on the UI thread.
	 */
	void getList(final boolean isClear) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = "";
					// A cache hit skips the network entirely, even when the cached string is
					// stale.
					if (!listStr.equals("")) {
						result = listStr;
						System.out.println("local");
					} else {
						if (title.equals("任教老师"))

							result = WebService.getClassTeacher(
									sysVars.webClassID, 100, 1);
						else if (title.equals("本班学生"))
							result = WebService.getclassStudent(
									sysVars.webClassID, 100, 1);
						else if (title.equals("学生家长"))
							result = WebService.getclassFamily(
									sysVars.webClassID, 100, 1);
					}
					System.out.println(result);
					// A result without "#" is treated as no data. It is neither cached nor parsed,
					// and only the refresh indicator is completed.
					if (!result.equals("") && result.contains("#")) {

						ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
						SharedPreferences.Editor editor = preferences.edit();
						if (title.equals("任教老师"))
							editor.putString("teacher_100_"
									+ sysVars.webClassID, result);
						else if (title.equals("本班学生"))
							editor.putString("student_100_"
									+ sysVars.webClassID, result);
						else if (title.equals("学生家长"))
							editor.putString("family_100_"
									+ sysVars.webClassID, result);
						editor.commit();
						// Rows are split on "$%^" and fields on "!@#". For example,
						// "7!@#Li!@#a.jpg" gives id 7, name Li, Image a.jpg and the default
						// signature. A row with fewer than three fields throws, nothing is posted,
						// and `loadFailed` runs.
						String[] item = result.split("\\$\\%\\^");

						for (int i = 0; i < item.length; i++) {
							String[] detail = item[i].split("\\!\\@\\#");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", detail[0]);
							map.put("name", detail[1]);
							map.put("Image", detail[2]);
							if (detail.length > 3)
								map.put("qming", detail[3]);
							else
								map.put("qming", "ta暂时没有签名");

							// Family rows use a longer layout: id, isFam, name, stuname, Image and
							// an optional signature. The values put above for name and Image are
							// overwritten here.
							if (title.equals("任教老师")
									|| title.equals("本班学生")) {

							} else {
								map.put("isFam", detail[1]);
								map.put("name", detail[2]);
								map.put("stuname", detail[3]);
								map.put("Image", detail[4]);
								if (detail.length > 5)
									map.put("qming", detail[5]);
								else
									map.put("qming", "ta暂时没有签名");

							}
							newList.add(map);
						}
						Message message = new Message();
						message.what = MSG_FOR_LOAD_MESSAGE;
						message.obj = newList;
						Bundle bundle = new Bundle();
						bundle.putBoolean("isClear", isClear);
						message.setData(bundle);

						handler.sendMessage(message);
						// A fresh network result also ends the pull indicator, while a cached
						// result only posts the rows.
						if (listStr.equals(""))
							handler.sendEmptyMessage(MSG_FOR_LOAD_MESSAGE_UPDATE);
						return;
					}
					handler.sendEmptyMessage(MSG_FOR_LOAD_MESSAGE_UPDATE);

				} catch (NumberFormatException e) {
					e.printStackTrace();
					loadFailed();
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed();
				}

			}
		}).start();

	}

	/**
	 * Posts to the handler because the toast and `onRefreshComplete` must run on the UI thread and
	 * `loadFailed` is called from the worker thread.
	 */
	private void loadFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WebClassListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				listView.onRefreshComplete();
			}
		});
	}

	void setListener() {
		listView.setOnRefreshListener(new PullToRefreshListView_Both.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Header pull: clearing `listStr` makes `getList` fetch from the network, and the
				// view returns to the first page.
				listStr = "";
				pageIndex = 0;
				System.out.println("head");
				getList(false);

			}
		}, new PullToRefreshListView_Both.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Footer pull fetches nothing. The message carries no `obj`, so `handleMessage`
				// re-pages the rows already in `list` for the new `pageIndex`.
				pageIndex++;
				System.out.println("foot");
				handler.sendEmptyMessage(MSG_FOR_LOAD_MESSAGE);
				listView.onRefreshComplete();
			};
		});
	}

	void initView() {
		tvTitle = (TextView) findViewById(R.id.title);
		listView = (PullToRefreshListView_Both) findViewById(R.id.list);

	}

	/**
	 * Runs on the UI thread because the Handler was created in `onCreate`, so it is the only place
	 * `list`, `showList` and the adapter are changed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_LOAD_MESSAGE:
			// 显示第pageIndex页的数据
			if (msg.obj != null)
				list = (ArrayList<HashMap<String, String>>) msg.obj;
			// With 45 rows, page 2 shows rows 40–44, while page 3 starts at 60 ≥ 45, so a toast
			// appears and `pageIndex` steps back to 2 with `showList` unchanged. `pageIndex > 4`
			// also stops at five pages, which is 100 rows, the count requested from the service.
			if (pageIndex > 0
					&& ((pageSzie * pageIndex) >= list.size() || pageIndex > 4)) {
				Toast.makeText(WebClassListActivity.this, "已显示全部数据", Toast.LENGTH_LONG)
						.show();
				pageIndex--;
				break;
			}
			if (msg.getData().getBoolean("isClear", false)) {

			}
			showList.clear();
			// Copies rows from 20*pageIndex up to, but not including, the smaller of `list.size()`
			// and 20*(pageIndex+1).
			for (int i = pageSzie * pageIndex; i < list.size()
					&& i < pageSzie * (pageIndex + 1); i++) {
				showList.add(list.get(i));
			}
			// The adapter is created once per activity with a third argument of 1, 2 or 3
			// depending on the title. Later pages only update its count and notify it.
			if (title.equals("任教老师")) {
				if (adapter == null) {
					adapter = new WebBlogFourAdapter(WebClassListActivity.this,
							showList, 1, 2);
					listView.setAdapter(adapter);
				}
				((WebBlogFourAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			} else if (title.equals("本班学生")) {
				if (adapter == null) {
					adapter = new WebBlogFourAdapter(WebClassListActivity.this,
							showList, 2, 2);
					listView.setAdapter(adapter);
				}
				((WebBlogFourAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			} else if (title.equals("学生家长")) {
				if (adapter == null) {
					adapter = new WebBlogFourAdapter(WebClassListActivity.this,
							showList, 3, 2);
					listView.setAdapter(adapter);
				}
				((WebBlogFourAdapter) adapter).setCount(showList.size());
				adapter.notifyDataSetChanged();
			}
			break;

		case MSG_FOR_LOAD_MESSAGE_UPDATE:
			listView.onRefreshComplete();
			break;
		}
		return false;
	}
}

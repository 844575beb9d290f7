/*
 * Shows either a user's blog post list or the latest comment list, chosen by the launching
 * intent's flags, in pull-to-refresh lists that page through one fully loaded result. A background
 * thread gets the server response, or reuses the copy cached in SharedPreferences under a key
 * ending in the login id. It splits that response into beans and hands them to the UI thread. The
 * two refresh methods then copy one 20-item page from the full bean list into the list the adapter
 * shows. Pulling down reloads from page 0, pulling up appends the next page, and tapping an entry
 * opens the item screen with that bean.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.bean.WebBlog;
import com.melritix.bean.WebBlog_Ping;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.BlogAdapter;
import com.melritix.dyq.util.PingAdapter;
import com.melritix.dyq.util.PullToRefreshListView_Both;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.List;

public class WebBlogMainActivity_Detail extends Activity{
	BlogAdapter blogAdapter;
	PingAdapter pingAdapter;
	PullToRefreshListView_Both blogListView,// 博文列表
			pingListView;// 评论列表
	List<WebBlog> bloglist = new ArrayList<WebBlog>(),
			bloglistBeansList = new ArrayList<WebBlog>(); // 用来从服务那边接收数据

	List<WebBlog_Ping> blog_Ping_list = new ArrayList<WebBlog_Ping>(),
			blog_PingBeansList = new ArrayList<WebBlog_Ping>();// 评论列表
	/**
	 * pageIndex is zero-based and shared by both lists and both pull directions; page n covers
	 * bean indices 20n to 20n+19.
	 */
	int pageSzie = 20,pageIndex = 0;
	SharedPreferences blogpreferences;
	SysVars sysVars;
	/**
	 * Raw responses are read from preferences once in onCreate; an empty string means there is no
	 * cache and the server is asked.
	 */
	String blogDetail_list_responseStr, blogPingl_list_responseStr;
	TextView txt_title;
	final int MSG_FOR_LOAD_IMAGE = 1, MSG_FOR_LOAD_IMAGE_COMPLETE = 2,
			MSG_FOR_LOAD_THREE = 3, MSG_FOR_LOAD_IMAGE_FOUR = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blog_detail);
		sysVars = (SysVars) getApplication();
		// 获取组件
		blogListView = (PullToRefreshListView_Both) findViewById(R.id.list1);
		pingListView = (PullToRefreshListView_Both) findViewById(R.id.list2);
		txt_title = (TextView) findViewById(R.id.blog_detail_title);
		blogpreferences = getSharedPreferences("homeworkValue", MODE_PRIVATE);
		blogDetail_list_responseStr = blogpreferences.getString(
				"bDetail_list_response" + sysVars.loginUser.getLoginId(), "");
		blogPingl_list_responseStr = blogpreferences.getString("ping_list_response"
				+ sysVars.loginUser.getLoginId(), "");		
		Intent intent = getIntent();
		// The launcher's intent flags carry the mode: 1 shows posts, 2 shows comments, and any
		// other value loads nothing.
		int model = intent.getFlags();
		switch (model) {
		case 1:
			getBlog(1);
			txt_title.setText("博文");
			break;
		case 2:
			getBlog(2);
			txt_title.setText("最新评论");
			blogListView.setVisibility(View.GONE);
			pingListView.setVisibility(View.VISIBLE);
			break;
		default:
			System.out.println("intent 错了");
			break;
		}
		// 博文列表监听
		blogListView.setOnItemClickListener(new BlogListViewListener());
		// The first listener handles the pull-down reload; the second handles the pull-up, which
		// appends the next page without clearing.
		blogListView.setOnRefreshListener(new BlogListViewRefresh(),
						new PullToRefreshListView_Both.OnRefreshListener() {
							public void onRefresh() {// 加载下一页
								pageIndex++;
								BlogRefresh(false);
								blogListView.onRefreshComplete();
							}
				});
		// 评论列表监听
		pingListView.setOnItemClickListener(new PingListViewListener());
		pingListView.setOnRefreshListener(new PingListViewRefresh(),
					new PullToRefreshListView_Both.OnRefreshListener() {
						public void onRefresh() {// 加载下一页
							pageIndex++;
							PingRefresh(false);
							pingListView.onRefreshComplete();
						}
					});
	}

	/**
	 * Runs on the UI thread so it can touch views; isClear true drops the shown items before the
	 * current page is added. Example: with 30 beans and pageIndex 1, indices 20 to 29 are appended
	 * and the all-shown toast appears because 40 > 30; once pageIndex passes 4 that toast appears
	 * regardless of size.
	 */
	void BlogRefresh(final boolean isClear) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bloglistBeansList.size() == 0)
					Toast.makeText(WebBlogMainActivity_Detail.this, "没有数据", Toast.LENGTH_LONG)
							.show();
				else if (pageIndex > 4 || pageSzie * (pageIndex + 1) > bloglistBeansList.size()) {
					Toast.makeText(WebBlogMainActivity_Detail.this, "已显示全部数据", Toast.LENGTH_LONG).show();
				}
				if (isClear)
					bloglist.clear();
				// Copies at most one page; the size bound stops a short last page, and a start
				// index past the end copies nothing, so further pulls only show the toast.
				for (int i = pageSzie * pageIndex; i < bloglistBeansList.size()
						&& i < pageSzie * (pageIndex + 1); i++) {
					bloglist.add(bloglistBeansList.get(i));
				}
				// The adapter is created on the first render and keeps wrapping the same bloglist
				// instance, so later changes only need notifyDataSetChanged.
				if (blogAdapter == null) {
					blogAdapter = new BlogAdapter(WebBlogMainActivity_Detail.this, bloglist);
					blogListView.setAdapter(blogAdapter);
				}
				blogAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Same paging as BlogRefresh, applied to the comment beans and the comment adapter.
	 */
	void PingRefresh(final boolean isClear) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (blog_PingBeansList.size() == 0)
					Toast.makeText(WebBlogMainActivity_Detail.this, "没有数据", Toast.LENGTH_LONG)
							.show();
				else if (pageIndex > 4 || pageSzie * (pageIndex + 1) > blog_PingBeansList.size()) {
					Toast.makeText(WebBlogMainActivity_Detail.this, "已显示全部数据", Toast.LENGTH_LONG).show();
				}
				if (isClear)				
					blog_Ping_list.clear();				
				for (int i = pageSzie * pageIndex; i < blog_PingBeansList.size()
						&& i < pageSzie * (pageIndex + 1); i++) {
					blog_Ping_list.add(blog_PingBeansList.get(i));
				}
				if (pingAdapter == null) {
					pingAdapter = new PingAdapter(WebBlogMainActivity_Detail.this,
							blog_Ping_list);
					pingListView.setAdapter(pingAdapter);
				}
				pingAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Fetches and parses off the UI thread; model 1 loads posts and model 2 loads comments. Any
	 * exception, including a record with fewer than seven fields, is printed and ends the load
	 * without updating the list.
	 */
	void getBlog(final int model) {
		new Thread(new Runnable() {
			String result;
			@Override
			public void run() {
				try {
					switch (model) {
					// 博文列表
					case 1:
						// A non-empty cached response skips the network entirely. The cache string
						// is read once in onCreate, and a pull-down reload empties it first so
						// the server is asked again.
						if (blogDetail_list_responseStr.equals(""))
							result = WebService.getblog(Integer.parseInt(sysVars.loginUser
									.getLoginId()), 20, 1);
						else
							result = blogDetail_list_responseStr;
						System.out.println(result);
						// A non-empty response is written back under the per-user key, so later
						// visits start from it.
						if (!"".equals(result)) {
							SharedPreferences.Editor editor = blogpreferences.edit();
							editor.putString(
									"bDetail_list_response"
											+ sysVars.loginUser.getLoginId(),
									result);
							editor.commit();
							final List<WebBlog> parsed = new ArrayList<WebBlog>();
							String[] JobRecord = getResources().getStringArray(
									R.array.JobRecord);
							// Records are split on the literal sequence $%^ and fields on !@#;
							// fields 0 to 6 go in order to the seven setters below.
							String[] JobRecord_temp = result.split("\\$\\%\\^");
							for (int i = 0; i < JobRecord_temp.length; i++) {
								String[] JobField = getResources().getStringArray(
										R.array.JobField);
								JobField = JobRecord_temp[i].split("\\!\\@\\#");
								WebBlog e = new WebBlog();
								e.setId(JobField[0]);
								e.setType(JobField[1]);
								e.setTitle(JobField[2]);
								e.setContext(JobField[3]);
								e.setLiusize(JobField[4]);
								e.setPingsize(JobField[5]);
								e.setTime(JobField[6]);
								parsed.add(e);
							}
							// The copy into the shared bean list is posted to the UI thread before
							// BlogRefresh posts its render, and the UI queue runs them in that
							// order, so the page is cut from the new data.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bloglistBeansList.clear();
									bloglistBeansList.addAll(parsed);
								}
							});
							BlogRefresh(true);
						}
						break;
					// 评论列表
					case 2:
						// Same cache-or-fetch rule as the post branch, using the comment call and
						// the comment cache key.
						if (blogPingl_list_responseStr.equals("")){
							result = WebService.getpingl(Integer
									.parseInt(sysVars.loginUser.getLoginId()), 20,1);
						} else {
							result = blogPingl_list_responseStr;							
						}
						System.out.println(result);
						if (!"".equals(result)) {
							SharedPreferences.Editor editor = blogpreferences.edit();
							editor.putString(
									"ping_list_response"
											+ sysVars.loginUser.getLoginId(),
									result);
							editor.commit();

							final List<WebBlog_Ping> parsed = new ArrayList<WebBlog_Ping>();
							String[] JobRecord = getResources().getStringArray(R.array.JobRecord);
							// Same separators as posts; the seven fields fill the comment bean's
							// setters in order.
							String[] JobRecord_temp = result.split("\\$\\%\\^");
							for (int i = 0; i < JobRecord_temp.length; i++) {
								String[] JobField = getResources().getStringArray(R.array.JobField);
								JobField = JobRecord_temp[i].split("\\!\\@\\#");
								WebBlog_Ping e = new WebBlog_Ping();
								e.setPid(JobField[0]);
								e.setPuserid(JobField[1]);
								e.setPname(JobField[2]);
								e.setPtime(JobField[3]);
								e.setPbowenid(JobField[4]);
								e.setPtitle(JobField[5]);
								e.setPimage(JobField[6]);
								parsed.add(e);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									blog_PingBeansList.clear();
									blog_PingBeansList.addAll(parsed);
								}
							});
							PingRefresh(true);
						}
						break;
					default:
						System.out.println("错了");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 博文列表单击事件
	class BlogListViewListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is shifted down by one: position 1 opens bloglist entry 0.
			WebBlog weBlog = bloglist.get(position - 1);
			// Flag 1 tells the item screen to read the blogbean extra as a post.
			startActivity(new Intent(WebBlogMainActivity_Detail.this,
					WebBlogMainActivity_item.class)
					.putExtra("blogbean", weBlog).setFlags(1));
		}
	}
	class BlogListViewRefresh implements PullToRefreshListView_Both.OnRefreshListener {
		public void onRefresh() {
			// Resets to page 0 and clears the cached string so getBlog asks the server; the list
			// is refilled asynchronously when BlogRefresh(true) runs later.
			pageIndex = 0;
			blogDetail_list_responseStr = "";
			getBlog(1);
			if (blogAdapter != null)
				blogAdapter.notifyDataSetChanged();
			blogListView.onRefreshComplete();
		}
	}
		// 评论列表单击事件
		class PingListViewListener implements AdapterView.OnItemClickListener {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same one-position shift as the post list, indexing the shown comments.
				WebBlog_Ping webBlog_Ping = blog_Ping_list.get(position - 1);
				startActivity(new Intent(WebBlogMainActivity_Detail.this,
						WebBlogMainActivity_item.class).putExtra("webBlog_Ping",
						webBlog_Ping).setFlags(2));
			}
		}
		// 评论列表刷新
		class PingListViewRefresh implements PullToRefreshListView_Both.OnRefreshListener {
			public void onRefresh() {
				// Same reload as the post list: page 0, cache cleared, comments fetched again.
				pageIndex = 0;
				blogPingl_list_responseStr = "";
				getBlog(2);
				if (pingAdapter != null)
					pingAdapter.notifyDataSetChanged();
				pingListView.onRefreshComplete();
			}
		}
}

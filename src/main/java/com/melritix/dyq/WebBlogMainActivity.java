/*
 * Shows a blog-post list and a comment list for the logged-in user inside a pull-to-refresh scroll
 * view. On create and on each pull, getBlog and ShowPing each start a thread. Each thread uses the
 * reply cached in shared preferences, or calls WebService when that cached string is empty, splits
 * the reply into beans, caches the raw text and posts the list to the handler. The handler,
 * created on the main thread, binds or updates the adapter and sets a per-list done flag; the pull
 * indicator closes once both flags are set. Tapping a row or a header opens an item or detail
 * screen.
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

import com.melritix.bean.WebBlog;
import com.melritix.bean.WebBlog_Ping;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.BlogAdapter;
import com.melritix.dyq.util.PingAdapter;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.List;

public class WebBlogMainActivity extends Activity {
	//data
	protected static final String TAG = "WebBlogMainActivity";
	/**
	 * Replaced by the handler on each delivery and indexed by row position in the click listeners,
	 * so it must hold the same list the adapter shows.
	 */
	List<WebBlog> bloglist = new ArrayList<WebBlog>();
	List<WebBlog_Ping> blog_Ping_list = new ArrayList<WebBlog_Ping>();
	PingAdapter pingAdapter;
	BlogAdapter blogAdapter;
	private SysVars sysVars;
	String loginId;
	SharedPreferences blogpreferences;
	/**
	 * Raw reply cached from the last successful parse; an empty string makes the worker thread
	 * fetch from WebService instead.
	 */
	String blogDetail_list_responseStr;
	String blogPingl_list_responseStr;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	/**
	 * Done flags for the two loads, set on success by the handler and on failure or no data by the
	 * worker threads; onRefresh needs both to be true.
	 */
	boolean updateBlog =false;
	boolean updatePingLun =false;
	
	LayoutInflater inflater;
	View view;
	LinearLayout webblog;
	LinearLayout webpingl;
	
	LinearLayout title1;
	LinearLayout title2;
	ListView blogListView;
	ListView pingListView;
	WindowManager wm;
	LinearLayout.LayoutParams params;
	
	/**
	 * Message codes: 1 carries a parsed post list, 2 a parsed comment list, and 3 only asks
	 * onRefresh to check whether both loads are done.
	 */
	Handler hand = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					bloglist = (ArrayList<WebBlog>) msg.obj;
				}
				// The adapter is built on the first delivery; later deliveries reuse it through
				// setList.
				if(blogAdapter ==null){
					
				 blogAdapter = new BlogAdapter(WebBlogMainActivity.this, bloglist);
				 blogListView.setAdapter(blogAdapter);
				}
				if (bloglist != null) {
					blogAdapter.setList(bloglist);
				}
				blogAdapter.notifyDataSetChanged();
				updateBlog = true;
				// Calls the activity's private onRefresh, not the pull listener's callback.
				onRefresh();
				break;
			case 2:
				if (msg.obj != null) {
					blog_Ping_list = (ArrayList<WebBlog_Ping>) msg.obj;
				}
				if(pingAdapter ==null){
				 pingAdapter = new PingAdapter(WebBlogMainActivity.this, blog_Ping_list);
				 pingListView.setAdapter(pingAdapter);
				}
				if (blog_Ping_list != null) {
					pingAdapter.setList(blog_Ping_list);
				}
				pingAdapter.notifyDataSetChanged();
				updatePingLun = true;
				onRefresh();
				break;
			case 3:
				onRefresh();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_blog_scroll);
		// Assumes the Application object is a SysVars whose loginUser is already set.
		sysVars = ((SysVars) getApplication());
		loginId = sysVars.loginUser.getLoginId();
		blogpreferences = getSharedPreferences("homeworkValue", MODE_PRIVATE);//取值
		// Appending the login id gives each user a separate cache entry in the same preferences
		// file.
		blogDetail_list_responseStr = blogpreferences.getString("bDetail_list_response"+sysVars.loginUser.getLoginId(),"");
		blogPingl_list_responseStr = blogpreferences.getString("ping_list_response"+sysVars.loginUser.getLoginId(),"");

		
		inflater = LayoutInflater.from(WebBlogMainActivity.this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();

		// Inflated with no parent so it can be added as the scroll view's child.
		view = inflater.inflate(R.layout.blog_index, null);
		//view ==> mScrollView
		mScrollView.addView(view);
		
		initView();//初始化组件
		getBlog();
		ShowPing();
		
		//点击事件
		webblog.setOnClickListener(new WebBlogListener());
		webpingl.setOnClickListener(new WebpinglListener());
		blogListView.setOnItemClickListener(new BlogListViewListener());
		pingListView.setOnItemClickListener(new PingListViewListener());
		 // 设置刷新的事件监听器  
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {  
            // 刷新时的回调事件  
            @Override  
            public void onRefresh() {  
            	// Clearing both cached strings forces a network fetch, and resetting both flags
            	// keeps the indicator open until both new results arrive.
            	blogDetail_list_responseStr = "";
        		blogPingl_list_responseStr= "";
        		updateBlog =false;
        		updatePingLun = false;
            	getBlog();
        		ShowPing();
            }  
        });  
	}
	
	/**
	 * 获取博文信息
	 */
	void getBlog(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				 try {
					 String result ="";
					 if (blogDetail_list_responseStr.equals("")) {
						 Log.e(TAG, "-博文--网络获取数据---");
						// loginId must parse as an int; a NumberFormatException is caught below
						// and marks the post load done.
						result = WebService.getblog(Integer.parseInt(loginId),4, 1);
					} else {
						Log.e(TAG, "-博文--本地获取数据---");
						result = blogDetail_list_responseStr;
					}
					 Log.e(TAG, "博文：result="+result);
					 // A null, literal "NULL" or empty reply counts as no data: the flag is set, a
					 // toast is shown and message 3 is sent.
					 if(result ==  null||"NULL".equals(result)||"".equals(result )){
							updateBlog = true;
							showToast("博文内容无数据");
							hand.sendEmptyMessage(3);
					 }else if(result !=""){
						 List<WebBlog> temp = new ArrayList<WebBlog>();
						 String[] JobRecord = getResources().getStringArray(
									R.array.JobRecord);
						  // Records are separated by "$%^" and fields within a record by "!@#".
						  // Each record needs at least 7 fields; a shorter one throws, the catch
						  // below drops the whole batch, and message 3 lets a pending refresh finish.
						  JobRecord = result.split("\\$\\%\\^");//根据$%^打断字符串，确定各任务之间的界限
						// For example, two records joined by $%^, each with seven fields split by
						// !@#, give two WebBlog objects. The fields map in order to id, type,
						// title, context, liusize, pingsize and time. A trailing separator adds no
						// record, because String.split drops trailing empty strings.
						for (int i = 0; i < JobRecord.length; i++) {
							String[] JobField = getResources().getStringArray(
									R.array.JobField);
							JobField = JobRecord[i].split("\\!\\@\\#");
							WebBlog e1 = new WebBlog();
							 e1.setId(JobField[0]);
							 e1.setType(JobField[1]);
							 e1.setTitle(JobField[2]);
							 e1.setContext(JobField[3]);
							 e1.setLiusize(JobField[4]);
							 e1.setPingsize(JobField[5]);
							 e1.setTime(JobField[6]);
							 temp.add(e1);
						 }
						 // The raw reply is stored once it parses, so the next launch shows it
						 // without a network call until the user pulls to refresh.
						 SharedPreferences.Editor editor = blogpreferences.edit();
						 editor.putString("bDetail_list_response"+sysVars.loginUser.getLoginId(), result);
						 editor.commit();	//提交
						 // The list goes to the main thread through the handler, so adapters and
						 // views are only touched there.
						 Message message = new Message();
		   	             message.what = 1;
		   	             message.obj = temp;
		   	             hand.sendMessage(message);
					 }
				} catch (Exception e) {
					// Covers network errors, a bad login id and a short record alike. The flag is
					// still set so the indicator can close.
					e.printStackTrace();
					updateBlog = true;
					hand.sendEmptyMessage(3);
				}
			}
		}).start();;
		
    }
	 
	/**
	 * 获取评论信息
	 */
	 void ShowPing(){
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					 try {
						 String result2 = "";
						 if (blogPingl_list_responseStr.equals("")) {
							 Log.e(TAG, "-评论--网络获取数据---");
							 result2 = WebService.getpingl(Integer.parseInt(loginId),6, 1);
						} else {
							Log.e(TAG, "-评论--本地获取数据---");
							result2 = blogPingl_list_responseStr;
						}
						 Log.e(TAG, "评论：result="+result2);
						 if(result2 == null||"NULL".equals(result2) ||"".equals(result2)){
								updatePingLun = true;
								showToast("评论内容无数据");
								hand.sendEmptyMessage(3);
						 }else if(result2 !=""){
							 List<WebBlog_Ping> temp = new ArrayList<WebBlog_Ping>();

							 String[] JobRecord = getResources().getStringArray(
										R.array.JobRecord);
							  // Uses the same separators and seven-field minimum as the post
							  // parser. A short record throws and the whole batch is dropped.
							  JobRecord = result2.split("\\$\\%\\^");//根据$%^打断字符串，确定各任务之间的界限
							for (int i = 0; i < JobRecord.length; i++) {
								String[] JobField = getResources().getStringArray(R.array.JobField);
								JobField = JobRecord[i].split("\\!\\@\\#");
								WebBlog_Ping e1 = new WebBlog_Ping();
								e1.setPid(JobField[0]);				//0
								e1.setPuserid(JobField[1]);			//1
								e1.setPname(JobField[2]);			//2
								e1.setPtime(JobField[3]);			//3
								e1.setPbowenid(JobField[4]);		//4
								e1.setPtitle(JobField[5]);		//5
								e1.setPimage(JobField[6]);		//6
								temp.add(e1);
							 }
							 // Cached under the comment key, so a later launch reads it instead of
							 // calling WebService.
							 SharedPreferences.Editor editor = blogpreferences.edit();
						 	 editor.putString("ping_list_response"+sysVars.loginUser.getLoginId(), result2);
						 	 editor.commit();	//提交
							 Message message = new Message();
			   	             message.what = 2;
			   	             message.obj = temp;
			   	          	 hand.sendMessage(message);
						}
					} catch (Exception e) {
						// As in getBlog, marking the comment load done on failure keeps the
						// indicator from waiting forever.
						e.printStackTrace();
						updatePingLun = true;
						hand.sendEmptyMessage(3);
					}
				}
			}).start();
	    	
	    }
	 
	private void showToast(final String str){
		// 在界面线程上显示吐司，不阻塞调用它的子线程
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WebBlogMainActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}
    
	  /**
	   * Each load reaches this point once per round, by success, no data or failure. Only the
	   * second arrival closes the indicator.
	   */
	  private void onRefresh() {
		 
		  if(updateBlog&&updatePingLun){
			  mPullRefreshScrollView.onRefreshComplete();
		  }
	    }
    
	void initView() {
		webblog = (LinearLayout) findViewById(R.id.webblog_bimage);
		webpingl = (LinearLayout) findViewById(R.id.webpingl);
		title1 = (LinearLayout) findViewById(R.id.title1);
		title2 = (LinearLayout) findViewById(R.id.title2);
		
		    blogListView = (ListView) findViewById(R.id.list1);
			pingListView = (ListView) findViewById(R.id.list2);
			
			wm = this.getWindowManager();
			// Each list gets 60% of the display height split in half. For example, a 1280 px
			// display gives 768 and then 384 px per list.
			int height = (int)(wm.getDefaultDisplay().getHeight()*0.6);
			height=height/2;
			// One params object is shared by both lists, so both always get the same size.
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
			blogListView.setLayoutParams(params);
			pingListView.setLayoutParams(params);
	}
	
	class BlogListViewListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position and indexes bloglist directly.
			WebBlog weBlog = bloglist.get(arg2);
			
			// The intent flags value is 1 with a post extra here and 2 with a comment extra in the
			// comment listener.
			startActivity(new Intent(WebBlogMainActivity.this, WebBlogMainActivity_item.class).putExtra("blogbean", weBlog).setFlags(1));
			
		}
		
	}
	class PingListViewListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
				WebBlog_Ping webBlog_Ping = blog_Ping_list.get(arg2);
				startActivity(new Intent(WebBlogMainActivity.this, WebBlogMainActivity_item.class).putExtra("webBlog_Ping", webBlog_Ping).setFlags(2));
				
		}
		
	}
	class WebBlogListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Header taps open the detail screen with the same values: 1 for posts, 2 for
			// comments.
			startActivity(new Intent(WebBlogMainActivity.this,WebBlogMainActivity_Detail.class).setFlags(1));
		}
	}
	class WebpinglListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(WebBlogMainActivity.this,WebBlogMainActivity_Detail.class).setFlags(2));
		}
	}
}

/*
 * Shows a class's home page inside a pull-to-refresh scroll view, with blog posts, class messages
 * and album covers. Each of the three sections loads on its own worker thread. A loader first uses
 * a reply cached in SharedPreferences under the section name plus the class ID, and otherwise
 * calls WebService. Replies are split on delimiter strings into lists of string maps and posted to
 * the UI thread through the Handler this activity serves as callback. Three flags record which
 * sections have finished, and the refresh spinner stops only once all three are set.
 */
package com.melritix.dyq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melritix.bean.ClassBlog;
import com.melritix.constant.ConstantsMethod;
import com.melritix.constant.SysVars;
import com.melritix.dyq.util.ClassBlogAdapter;
import com.melritix.dyq.util.LeaveMessageAdapter;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshScrollView;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WebClassIndexActivity extends Activity implements Handler.Callback {

	protected static final String TAG = "WebClassIndexActivity";
	
	ScrollView mScrollView;
	PullToRefreshScrollView mPullRefreshScrollView;
	View view;
	LayoutInflater inflater;
	
	Handler handler;
	/**
	 * Codes for handleMessage: 1–3 bind a parsed list, 4–6 report a section with no data and mark
	 * it done, and 7 only retries stopping the spinner.
	 */
	final int MSG_FOR_BLOG=1;
	final int MSG_FOR_MESSAGE=2;
	final int MSG_FOR_ALBUMS=3;
	final int MSG_FOR_UPDATE_BLOG=4;
	final int MSG_FOR_UPDATE_MESSAGE=5;
	final int MSG_FOR_UPDATE_ALBUMS=6;
	final int MSG_UPDATE_SUCESS=7;
	ListView blogListView,messageListView;
	ImageView img1,img2,img3,img4;
	LinearLayout BlogMore,MessageMore,AlbumsMore;
	/**
	 * Parsed rows, one map per record. Each list is replaced whole on the UI thread when its
	 * loader's message arrives, and the click listeners read it by position.
	 */
	ArrayList<HashMap<String, String>> blogList=new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> imgList=new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> messageList=new ArrayList<HashMap<String, String>>();
	/**
	 * Raw replies, written by the worker threads.
	 */
	String result,result2,result3;
	/**
	 * The four cover views in order, so album i is drawn into imgViewList.get(i).
	 */
	ArrayList<ImageView> imgViewList=new ArrayList<ImageView>();
	ClassBlogAdapter blogAdapter;
	LeaveMessageAdapter leaveMessageAdapter;
	SysVars sysVars;
	SharedPreferences preferences;
	/**
	 * Cached raw replies read in onCreate. A non-empty value makes its loader skip the network,
	 * and onRefresh clears all three.
	 */
	String BlogStr,MessageStr,AlbumsStr;
	/**
	 * Set once a section has either parsed its reply or reported no data; onRefreshComplete needs
	 * all three.
	 */
	boolean blogUpdate=false,albumsUpdate=false,messageUpdate=false;
	/**
	 * True only after the messages reply was null or "NULL"; while true, tapping the messages
	 * "more" link shows a toast instead of opening the list.
	 */
	boolean mIsClassMsgEmpty=false;
	
	@SuppressLint("ParserError")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_scroll);
		// Created on the UI thread, so messages from the worker threads are handled there, where
		// views may be touched.
		handler=new Handler(this);
		sysVars=(SysVars) getApplication();
		preferences=getSharedPreferences("web_classValue", Context.MODE_PRIVATE);
		// Cache keys combine the section with the class ID, so each class keeps its own replies.
		BlogStr=preferences.getString("Blog"+sysVars.webClassID, "");
		AlbumsStr=preferences.getString("Albums"+sysVars.webClassID, "");
		MessageStr=preferences.getString("Message"+sysVars.webClassID, "");
		
		//获得Layout工厂
		inflater=LayoutInflater.from(this);
		//找到下拉刷新控件
		mPullRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		//获得实际的ScrollView
		mScrollView=mPullRefreshScrollView.getRefreshableView();
		//装载一个布局文件
		view=inflater.inflate(R.layout.web_class_index, null);
		//添加布局文件到ScrollView
		mScrollView.addView(view);
		
		// Views must be found and listeners set before the loaders start, because handleMessage
		// writes to these views.
		findView();
		setListener();
		
		getBlog();
		getClass_c_Message();
		getClass_Blog_PhotoSort();
	}
	
	
	void findView(){
		blogListView=(ListView) view.findViewById(R.id.blog_list);
		blogListView.setDividerHeight(0);
		messageListView=(ListView) view.findViewById(R.id.leave_message_list);
		messageListView.setDividerHeight(0);
		img1=(ImageView) view.findViewById(R.id.img1);
		img2=(ImageView) view.findViewById(R.id.img2);
		img3=(ImageView) view.findViewById(R.id.img3);
		img4=(ImageView) view.findViewById(R.id.img4);
		imgViewList.add(img1);
		imgViewList.add(img2);
		imgViewList.add(img3);
		imgViewList.add(img4);
		BlogMore=(LinearLayout) view.findViewById(R.id.BlogMore);
		MessageMore=(LinearLayout) view.findViewById(R.id.MessageMore);
		AlbumsMore=(LinearLayout) view.findViewById(R.id.AlbumsMore);
	}
	
	
	void setListener(){
		
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Emptying the cached strings forces each loader to call the web service.
				// Resetting the flags makes the spinner wait for all three new results.
				BlogStr="";
				AlbumsStr="";
				MessageStr="";
				blogUpdate=false;
				albumsUpdate=false;
				messageUpdate=false;
				getBlog();
				getClass_c_Message();
				getClass_Blog_PhotoSort();
			}
		});
		
		BlogMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WebClassIndexActivity.this,WebSchoolListActivity.class).putExtra("title", "最新博文"));
			}
		});
		
		MessageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a null or "NULL" messages reply blocks opening the full list; otherwise the
				// list screen opens.
				if(!mIsClassMsgEmpty){
					startActivity(new Intent(WebClassIndexActivity.this,WebSchoolListActivity.class).putExtra("title", "班级留言"));
				}
				else{
					showMessage("暂无留言数据");
				}
			}
		});
		
		AlbumsMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the enclosing tab host to its second tab instead of starting an
				// activity.
				WebClassMainActivity.tabHost.setCurrentTab(1);
			}
		});
		
		
		blogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Rebuilds a ClassBlog from the row map at the clicked position. blogList must
				// match the rows the adapter shows, and handleMessage hands both the same list.
				ClassBlog classBlog=new ClassBlog();
				classBlog.setId(blogList.get(arg2).get("id"));
				classBlog.setC_title(blogList.get(arg2).get("title"));
				classBlog.setC_name(blogList.get(arg2).get("author"));
				classBlog.setC_time(blogList.get(arg2).get("date"));
				classBlog.setC_context(blogList.get(arg2).get("content"));
				startActivity(new Intent(WebClassIndexActivity.this,WebClassThreeDetailActivity.class).putExtra("blogbean", classBlog));
			}
		});
		
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Opens the detail screen with the clicked message's author as title and its text
				// as content.
				startActivity(new Intent(WebClassIndexActivity.this,WebSchoolDetailActivity.class).putExtra("title", messageList.get(arg2).get("author"))
						.putExtra("content", messageList.get(arg2).get("content")));
			}
		});
		
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imgList.size()>=1){
					// The urls string is the part after '@' in the album reply. Element 0 of the
					// '!' split is skipped. Each later element containing a dot is cut at its
					// first '^', and "_M" goes before its last dot. For example,
					// "0!pics/a.jpg^1!pics/b.png" becomes "pics/a_M.jpg#pics/b_M.png#", a
					// '#'-joined list passed to the viewer.
					String[] urlArray=imgList.get(0).get("urls").split("\\!");
					String url="";
					for(int i=1;i<urlArray.length;i++){
						if(urlArray[i].contains(".")){
							String img=urlArray[i].split("\\^")[0];
							img = img.substring(0, img.lastIndexOf("."))+"_M"+img.substring(img.lastIndexOf("."));
							url+=img+"#";
						}
					}
					startActivity(new Intent(WebClassIndexActivity.this,ViewPagerActivity.class).putExtra("title", imgList.get(0).get("name")).putExtra("content", url));
				}
				else{
					Toast.makeText(WebClassIndexActivity.this, "相册为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the first cover, but for album index 1. The size check turns a click on
				// an unfilled cover into a toast.
				if(imgList.size()>=2){
					String[] urlArray=imgList.get(1).get("urls").split("\\!");
					String url="";
					for(int i=1;i<urlArray.length;i++){
						if(urlArray[i].contains(".")){
							String img=urlArray[i].split("\\^")[0];
							img = img.substring(0, img.lastIndexOf("."))+"_M"+img.substring(img.lastIndexOf("."));
							url+=img+"#";
						}
					}
					startActivity(new Intent(WebClassIndexActivity.this,ViewPagerActivity.class).putExtra("title", imgList.get(1).get("name")).putExtra("content", url));
				}
				else{
					Toast.makeText(WebClassIndexActivity.this, "相册为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imgList.size()>=3){
					String[] urlArray=imgList.get(2).get("urls").split("\\!");
					String url="";
					for(int i=1;i<urlArray.length;i++){
						if(urlArray[i].contains(".")){
							String img=urlArray[i].split("\\^")[0];
							img = img.substring(0, img.lastIndexOf("."))+"_M"+img.substring(img.lastIndexOf("."));
							url+=img+"#";
						}
					}
					startActivity(new Intent(WebClassIndexActivity.this,ViewPagerActivity.class).putExtra("title", imgList.get(2).get("name")).putExtra("content", url));
				}
				else{
					Toast.makeText(WebClassIndexActivity.this, "相册为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		img4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imgList.size()>=4){
					String[] urlArray=imgList.get(3).get("urls").split("\\!");
					String url="";
					for(int i=1;i<urlArray.length;i++){
						if(urlArray[i].contains(".")){
							String img=urlArray[i].split("\\^")[0];
							img = img.substring(0, img.lastIndexOf("."))+"_M"+img.substring(img.lastIndexOf("."));
							url+=img+"#";
						}
					}
					startActivity(new Intent(WebClassIndexActivity.this,ViewPagerActivity.class).putExtra("title", imgList.get(3).get("name")).putExtra("content", url));
				}
				else{
					Toast.makeText(WebClassIndexActivity.this, "相册为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@SuppressLint("ParserError")
	void getBlog(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A cached reply is reused as is, but it still goes through the parse below
					// and is written back to the cache.
					if(!BlogStr.equals("")){
						result=BlogStr;
						System.out.println("local");
					}else{
						result=WebService.GetClass_Blog_Info(sysVars.webClassID,10,1);
					}
					Log.e(TAG, "--获取最新博文--resut="+result);
					// A null or literal "NULL" reply counts as no data, and so does a non-null
					// reply that is empty or lacks '#'.
					if(result!=null&&!"NULL".equals(result)){
						if(!result.equals("")&&result.contains("#")){
							ArrayList<HashMap<String, String>> temp=new ArrayList<HashMap<String,String>>();
							SharedPreferences.Editor editor=preferences.edit();
							editor.putString("Blog"+sysVars.webClassID, result);
							editor.commit();
							// Records are split on "$%^" and fields on "!@#". Only records with
							// exactly five fields become rows (id, author, title, date, content);
							// the others are dropped.
							String[] item=result.split("\\$\\%\\^");
							for(int i=0;i<item.length;i++){
								String[] detail=item[i].split("\\!\\@\\#");
								if(detail.length==5){
									HashMap<String, String> map=new HashMap<String, String>();
									map.put("id", detail[0]);
									map.put("author", detail[1]);
									map.put("title", detail[2]);
									map.put("date", detail[3]);
									map.put("content", detail[4]); 
									temp.add(map);
								}
							}
							// The list reaches the UI thread as the message obj. The flag is set
							// before MSG_UPDATE_SUCESS is posted, so the handler sees it when it
							// checks for completion.
							Message message=new Message();
							message.what=MSG_FOR_BLOG;
							message.obj=temp;
							handler.sendMessage(message);
							blogUpdate=true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
							return;
						}
						// A reply that is empty or lacks '#' is reported as no data, which still
						// marks the blog section done.
						handler.sendEmptyMessage(MSG_FOR_UPDATE_BLOG);
					}
					else{
						handler.sendEmptyMessage(MSG_FOR_UPDATE_BLOG);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	void getClass_c_Message(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!MessageStr.equals("")){
						result2=MessageStr;
						System.out.println("local");
					}else{
						result2=WebService.GetClass_c_Message(sysVars.webClassID,10,1);
					}
					Log.e(TAG, "--获取班级留言--resut="+result2);
					// Unlike the blog loader, only a null or "NULL" reply reports no data and sets
					// mIsClassMsgEmpty. A reply that is empty or lacks '#' posts no message.
					if(result2!=null&&!"NULL".equals(result2)){
						if(!result2.equals("")&&result2.contains("#")){
							ArrayList<HashMap<String, String>> temp=new ArrayList<HashMap<String,String>>();
							SharedPreferences.Editor editor=preferences.edit();
							editor.putString("Message"+sysVars.webClassID, result2);
							editor.commit();
							String[] item=result2.split("\\$\\%\\^");
							for(int i=0;i<item.length;i++){
								// A record with fewer than five fields is skipped.
								String[] detail=item[i].split("\\!\\@\\#");
								if(detail.length<5){
									continue;
								}
								// Fields map as id, author, content, img and date; any fields past
								// the fifth are ignored.
								HashMap<String, String> map=new HashMap<String, String>();
								map.put("id", detail[0]);
								map.put("author", detail[1]);
								map.put("content", detail[2]);
								map.put("img", detail[3]);
								map.put("date", detail[4]); 
								temp.add(map);
							}
							Message message=new Message();
							message.what=MSG_FOR_MESSAGE;
							message.obj=temp;
							handler.sendMessage(message);
							mIsClassMsgEmpty=false;
							messageUpdate=true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
							return;
						}
					}
					else{
						mIsClassMsgEmpty=true;
						handler.sendEmptyMessage(MSG_FOR_UPDATE_MESSAGE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	void getClass_Blog_PhotoSort(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(!AlbumsStr.equals("")){
						result3=AlbumsStr;
						System.out.println("local");
					}else{
						// Passes 4, the number of cover views.
						result3=WebService.GetClass_Blog_PhotoSort(sysVars.webClassID,4,1);
					}
					Log.e(TAG, "--获取班级相册--resut="+result3);
					if(result3!=null&&!"NULL".equals(result3)){
						// Album replies are checked for the record separator "^$" instead of '#'.
						if(!result3.equals("")&&result3.contains("^$")){
							ArrayList<HashMap<String, String>> temp=new ArrayList<HashMap<String,String>>();
							SharedPreferences.Editor editor=preferences.edit();
							editor.putString("Albums"+sysVars.webClassID, result3);
							editor.commit();
							String[] item=result3.split("\\^\\$");
							for(int i=0;i<item.length;i++){
								// Each record is "id!url!name", optionally followed by '@' and the
								// picture list. For "7!a/c.jpg!Trip@x!a/d.jpg^k" the row gets id
								// 7, url a/c.jpg, name Trip and urls "x!a/d.jpg^k". Without '@',
								// urls is empty.
								String[] detail=item[i].split("\\@");
								String[] showDetail=detail[0].split("!");
								HashMap<String, String> map=new HashMap<String, String>();
								map.put("id", showDetail[0]);
								map.put("url", showDetail[1]);
								map.put("name", showDetail[2]);
								map.put("urls", detail.length>1?detail[1]:"");
								temp.add(map);
								
							}
							Message message=new Message();
							message.what=MSG_FOR_ALBUMS;
							message.obj=temp;
							handler.sendMessage(message);
							albumsUpdate=true;
							handler.sendEmptyMessage(MSG_UPDATE_SUCESS);
							return;
						}
					}
					else {
						handler.sendEmptyMessage(MSG_FOR_UPDATE_ALBUMS);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	void getImage(final String url){
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
					// The first argument is the last path segment without its extension, so
					// "a/c.jpg" gives "c". The second is the relative url prefixed with the site
					// root. After the call, an empty MSG_FOR_ALBUMS makes handleMessage redraw
					// from the current imgList.
					ConstantsMethod.downLoadImgWeb(url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."))
							,"http://www.school-portal.example/"+url);
					handler.sendEmptyMessage(MSG_FOR_ALBUMS);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_BLOG:{
			if(msg.obj!=null){
				// A null obj keeps the previous list.
				blogList=(ArrayList<HashMap<String, String>>) msg.obj;
			}
			// The adapter is built once and reused on later loads, receiving new data through
			// setList.
			if(blogAdapter==null){
				blogAdapter=new ClassBlogAdapter(this,blogList);
				blogListView.setAdapter(blogAdapter);
			}
			blogAdapter.index=0;
			
			if(blogList!=null){
				blogAdapter.setList(blogList);
			}
			blogAdapter.notifyDataSetChanged();
			
			// The list sits inside a ScrollView, so its height is set to the sum of its rows'
			// measured heights plus dividers. For three rows of 100px each and the divider height
			// of 0 set in findView, the height is 300 + 0*2 = 300.
			int totalHeight = 0;
			 for (int i = 0, len = blogAdapter.getCount(); i < len; i++) {
			 View listItem = blogAdapter.getView(i, null, blogListView);
			 listItem.measure(0, 0);
			 totalHeight += listItem.getMeasuredHeight();
			 }
			
			ViewGroup.LayoutParams params=blogListView.getLayoutParams();
			params.height=totalHeight+(blogListView.getDividerHeight()*(blogAdapter.getCount()-1));
			blogListView.setLayoutParams(params);
			break;
		}
		case MSG_FOR_MESSAGE:{
			if(msg.obj!=null){
				messageList=(ArrayList<HashMap<String, String>>) msg.obj;
			}
			if(leaveMessageAdapter==null){
				leaveMessageAdapter=new LeaveMessageAdapter(this,messageList);
				messageListView.setAdapter(leaveMessageAdapter);
			}
			leaveMessageAdapter.index=0;
			
			if(messageList!=null){
				leaveMessageAdapter.setList(messageList);
			}
			leaveMessageAdapter.notifyDataSetChanged();
			
			// Same height sizing as the blog list, so every message row is shown without the list
			// scrolling inside the page.
			int totalHeight = 0;
			 for (int i = 0, len = leaveMessageAdapter.getCount(); i < len; i++) {
			 View listItem = leaveMessageAdapter.getView(i, null, messageListView);
			 listItem.measure(0, 0);
			 totalHeight += listItem.getMeasuredHeight();
			 }
			
			ViewGroup.LayoutParams params=messageListView.getLayoutParams();
			params.height=totalHeight+(messageListView.getDividerHeight()*(leaveMessageAdapter.getCount()-1));
			messageListView.setLayoutParams(params);
			break;
		}
		case MSG_FOR_ALBUMS:{
			try {
				// An empty message from getImage leaves obj null, so the loop reruns over the
				// current imgList.
				if(msg.obj!=null){
					imgList=(ArrayList<HashMap<String, String>>) msg.obj;
				}
				for(int i=0;i<imgList.size();i++){
					// The cover is looked up in the ".TTS" folder of external storage by the url's
					// last path segment, so "a/c.jpg" gives ".TTS/c.jpg".
					String path=Environment.getExternalStorageDirectory()+File.separator+".TTS"+File.separator+imgList.
							get(i).get("url").substring(imgList.get(i).get("url").lastIndexOf("/")+1);
					File file=new File(path);
					// A missing or zero-length file starts a download, and its completion
					// re-enters this case.
					if(file!=null&&file.exists()&&file.length()!=0){
						imgViewList.get(i).setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
					}else{
						getImage(imgList.get(i).get("url"));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// No-data cases still set their flag, so one empty section does not keep the spinner
		// running.
		case MSG_FOR_UPDATE_BLOG:{
			showMessage("博文无数据!");
			blogUpdate=true;
			onRefreshComplete();
			break;
		}
		case MSG_FOR_UPDATE_MESSAGE:{
			showMessage("班级留言无数据!");
			messageUpdate=true;
			onRefreshComplete();
			break;
		}
		case MSG_FOR_UPDATE_ALBUMS:{
			showMessage("相册无数据!");
			albumsUpdate=true;
			onRefreshComplete();
			break;
		}
		case MSG_UPDATE_SUCESS:{
			onRefreshComplete();
			break;
		}
		default:
			break;
		}
		// Returning false lets Handler run its own handleMessage too; the plain Handler made in
		// onCreate does nothing there.
		return false;
	}
	
	//显示消息提示
	public void showMessage(String msg)
	{   
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Called after each section finishes, it stops the spinner only when all three flags are set,
	 * so the last section to finish ends the refresh. It is also reached during the first load,
	 * before any pull.
	 */
	private void onRefreshComplete() {
        if(blogUpdate&&albumsUpdate&&messageUpdate){
        	mPullRefreshScrollView.onRefreshComplete();
        }
	}

}

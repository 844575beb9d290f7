/*
 * Shows the user's photo albums in a pull-to-refresh grid, loaded either from a per-user cached
 * string in shared preferences or from a web service. onCreate reads the cache, binds the views,
 * installs listeners and starts a load. The load runs on a worker thread, which parses the
 * delimited response into maps with keys id, name, url and urls and posts them to the main-thread
 * handler; that handler creates or updates the adapter. A pull refresh clears the cached string so
 * the next load goes to the network. Tapping an album opens a pager activity with a list of
 * medium-size image names.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.adater.AlbumsAdapter;
import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.PullToRefreshBase;
import com.melritix.dyq.util.PullToRefreshGridView;
import com.melritix.dyq.util.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoActivity extends Activity implements  Handler.Callback{
	protected static final String TAG = "PhotoActivity";
	Handler handler;
	String loginId;
	PullToRefreshGridView mPullRefreshGridView;
	GridView mGridView;
	AlbumsAdapter mAlbumsAdapter;
	SharedPreferences preferences;
	private SysVars sysVars;
	String FileUrlStr;
	/**
	 * Replaced as a whole in handleMessage; the click listener reads it by grid position, so it
	 * must match what the adapter shows.
	 */
	ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
	final int MSG_FOR_LOAD_IMAGE = 1;
	final int MSG_FOR_LOAD_IMAGE_COMPLETE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo);
		// Created in onCreate, so this handler runs on the main thread; the worker thread uses it
		// to hand back parsed albums or a no-data signal.
		handler = new Handler(this);
		sysVars = (SysVars)getApplication();
		loginId=sysVars.loginUser.getLoginId();
		preferences = getSharedPreferences("web_schoolValue",MODE_PRIVATE);
		// The raw response is cached per login id; an empty string means no cache, which sends the
		// load to the network.
		FileUrlStr=preferences.getString("PFileUrl_"+sysVars.loginUser.getLoginId(), "");
		findView();
		setListener();
		GetBlogSortAll();
	}
	void setListener(){
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Clearing the cache forces a network fetch; a valid result then overwrites the
				// stored value.
				FileUrlStr="";
				GetBlogSortAll();								
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Element 0 of the '$'-split is skipped, and only entries containing a dot are
					// kept, with ".jpg" turned into "_M.jpg"; e.g. "x$a.jpg$b.jpg" gives
					// "a_M.jpg#b_M.jpg#", trailing '#' included.
					String []urlArray=list.get(position).get("urls").split("\\$");
					String url="";
					for(int i=1;i<urlArray.length;i++){
						if(urlArray[i].contains(".")){
							urlArray[i]=urlArray[i].replace(".jpg", "_M.jpg");
							url+=urlArray[i]+"#";
						}
					}
					startActivity(new Intent(PhotoActivity.this,ViewPagerActivity.class)
					.putExtra("title", list.get(position).get("name"))
					.putExtra("content",url)
					.putExtra("where","blog"));
			}
		});
	}
	
		
	void GetBlogSortAll(){
		//从本地缓存或网络加载
		new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String result;
							if(!FileUrlStr.equals("")){
								result=FileUrlStr;
								Log.e("PhotoActivity", "---from--local----");
							}else{
								// loginId must parse as an int; if it does not, the catch below
								// posts the no-data message.
								result= WebService.getblogphotoSortAll(Integer.parseInt(loginId));
								Log.e("PhotoActivity", "---from--net----");
							}
							Log.e("PhotoActivity", "result="+result);
							// These sentinel results mean no data and produce message 2, a toast.
							if(result!=null&&!"NULL".equals(result)&&!"".equals(result)&&!"anyType{}".equals(result)){
								if(!result.equals("")){
										// Records are split on "$^$%^", a record on '@' into
										// header and urls, and the header on '!'. For example,
										// "7!Trip!x!c.jpg@$a.jpg" gives id 7, name Trip, url c.jpg
										// and urls "$a.jpg". A header without exactly four parts
										// gets url "photo5".
										String item[]=result.split("\\$\\^\\$\\%\\^");
										ArrayList<HashMap<String,String>> temp=new ArrayList<HashMap<String,String>>();
										for(int i=0;i<item.length;i++){
											String detail[]=item[i].split("@");
											String showDetail[]=detail[0].split("!");
											HashMap<String,String> map=new HashMap<String,String>();
											map.put("id", showDetail[0]);
											map.put("name", showDetail[1]);
											if(showDetail.length==4){
												map.put("url", showDetail[3]);
											}else{
												map.put("url", "photo5");
											}
											map.put("urls", detail[1]);
											
											temp.add(map);
										}
									//缓存数据
										SharedPreferences.Editor editor=preferences.edit();
										editor.putString("PFileUrl_"+sysVars.loginUser.getLoginId(),result);
										editor.commit();
										// The new list is built on the worker and passed as obj,
										// so the UI list is only swapped on the main thread.
										Message message=new Message();
										message.what=1;
										message.obj=temp;
										handler.sendMessage(message);
								}
							}else{
								handler.sendEmptyMessage(2);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 1:
				if(msg.obj!=null){
					list= (ArrayList<HashMap<String, String>>) msg.obj;
				}
				// The adapter is created on the first result and given mHandler for image errors;
				// later results reuse it through setList.
				if(mAlbumsAdapter==null){
					mAlbumsAdapter = new AlbumsAdapter(this, list, mGridView,mHandler); //设置文件夹中的图片通过什么UI显示
					mGridView.setAdapter(mAlbumsAdapter);
				}
				if(list!=null)
					mAlbumsAdapter.setList(list);
				mAlbumsAdapter.notifyDataSetChanged();
				// Ends the pull indicator for both refresh and initial loads.
				mPullRefreshGridView.onRefreshComplete();
				break;
			case 2:
				Toast.makeText(PhotoActivity.this,"无数据", Toast.LENGTH_SHORT).show();
				mPullRefreshGridView.onRefreshComplete();
				break;
				default:
					break;
		}
		return false;
	}

	void findView(){
		mPullRefreshGridView =  (PullToRefreshGridView) findViewById(R.id.p_grid);
		// Listeners and layout go on the inner grid that the pull wrapper owns.
		mGridView = mPullRefreshGridView.getRefreshableView();
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(mLayoutParams);
	}
	@Override
	protected void onDestroy() {
		// The adapter exists only once a result has arrived.
		if(mAlbumsAdapter!=null){
			mAlbumsAdapter.releaseCashe();
		}
		super.onDestroy();
	}
	//消息回调处理  主要接收图片解析结果
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ImageUtil.NET_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			case ImageUtil.LOCAL_IMAGE_FILE_NOT_FIND:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), "图片文件加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}
	});

}

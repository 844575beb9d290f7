/*
 * Shows the school's photo albums in a pull-to-refresh grid. get_FileUrl reads the raw album
 * string, cached in SharedPreferences per login ID or fetched from WebService, and parses each
 * album into a map with id, cover url, photo list and a name with a photo count. The parsed list
 * reaches the UI thread as a handler message, and handleMessage hands it to AlbumsAdapter. Tapping
 * an album builds a '#'-joined list of photo names for ViewPagerActivity. A pull clears the cached
 * string so the next load goes to the network.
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

public class WebSchoolAlbumsActivity extends Activity implements Handler.Callback{
	protected static final String TAG = "WebSchoolAlbumsActivity";

	AlbumsAdapter adapter;

	PullToRefreshGridView mPullRefreshGridView;

	GridView mGridView;

	Handler handler;

	ArrayList<HashMap<String, String> > list = new ArrayList<HashMap<String,String>>();

	SysVars sysVars;
	//sharedpreference存放FileUrl
	SharedPreferences preferences;
	/**
	 * Raw album string from the cache; an empty value makes get_FileUrl call the web service.
	 */
	String FileUrlStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_school_albums);
		sysVars=(SysVars)getApplication();
		// Created on the UI thread, so messages from the loader thread are handled there in the
		// order they were sent.
		handler = new Handler(this);
		preferences=getSharedPreferences("web_schoolValue", MODE_PRIVATE);
		// Keyed by login ID, so each user keeps a separate cached album string.
		FileUrlStr=preferences.getString("FileUrl_"+sysVars.loginUser.getLoginId(), "");
		findView();
		setListener();
		get_FileUrl();
	}

	void findView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params);
	}

	void setListener() {
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing the cached string forces the next load to come from the network.
				FileUrlStr="";
				get_FileUrl();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entry 0, the text before the first '$', is skipped; "$p1.jpg#x$p2.jpg" gives
				// "p1.jpg#p2.jpg#" after each part before '#' is kept.
				String[] urlArray=list.get(position).get("urls").split("\\$");
				String content="";
				for(int i=1;i<urlArray.length;i++){
					if(urlArray[i].contains("#")||urlArray[i].contains(".")||urlArray[i].equals("photo5")){
						content+=urlArray[i].split("\\#")[0]+"#";
					}
				}
				startActivity(new Intent(WebSchoolAlbumsActivity.this,
						ViewPagerActivity.class).putExtra("title", list.get(position).get("name")).putExtra("content", content));
			}
		});
	}
/**
 * 获取School相册
 */
	void get_FileUrl() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result="";
					if(!FileUrlStr.equals("")){
						result=FileUrlStr;
						System.out.println("local");
					}else{
						// A non-numeric school ID ends the load with the no-data notice, which
						// also stops the refresh indicator.
						result=WebService.Get_FileUrl(Integer.parseInt(sysVars.loginUser.getSchoolID()));
					}
					Log.e(TAG, "校园生活："+"result=" + result);
					if (result != null && !"NULL".equals(result) && !"".equals(result)) {
						// A result with no '#' is treated as no data and is not cached.
						if (!result.equals("")&&result.contains("#")) {
							SharedPreferences.Editor editor=preferences.edit();
							editor.putString("FileUrl_"+sysVars.loginUser.getLoginId(), result);
							editor.commit();
							String[] item = result.split("\\$\\%\\^");
							ArrayList<HashMap<String, String>> temp=new ArrayList<HashMap<String, String>>();
							for (int i = 0; i < item.length; i++) {
								// detail[0] holds the album header and the optional detail[1] its
								// photo list.
								String[] detail = item[i].split("@");
								// The header fields are id, name and, when present, the cover.
								String[] showDetail = detail[0].split("!");
								HashMap<String, String> map=new HashMap<String, String>();
								map.put("id", showDetail[0]);
								// Without a cover field the "photo5" placeholder is used; a cover
								// holding '#' keeps only the part after it.
								if(showDetail.length<3){
									map.put("url", "photo5");
								}else{
									if(showDetail[2].split("\\#").length==2){
										map.put("url", showDetail[2].split("\\#")[1]);
									}else if(showDetail[2].split("\\#").length==1){
										map.put("url", showDetail[2]);
									}
								}
								if(detail.length==2){
									map.put("urls", detail[1]);
									// The count is the number of '.'-separated pieces halved and
									// rounded down, so five pieces show as (2).
									map.put("name", showDetail[1]+"("+detail[1].split("\\.").length/2+")");
								}else{
									if(showDetail.length<3){
										// The '$' prefix matches the layout of a photo list, so
										// the click handler, which skips the text before the first
										// '$', still finds the cover.
										map.put("urls", "$photo5");
									}else{
										if(showDetail[2].split("\\#").length==2){
											map.put("urls", "$"+showDetail[2].split("\\#")[1]);
										}else if(showDetail[2].split("\\#").length==1){
											map.put("urls", "$"+showDetail[2]);
										}
									}
									map.put("name", showDetail[1]+"(0)");
								}
								
								temp.add(map);
							}
							// The data message is sent before the completion message, so the grid
							// is filled before the refresh indicator stops.
							Message message = new Message();
							message.what = MSG_FOR_LOAD_IMAGE;
							message.obj = temp;
							handler.sendMessage(message);
							handler.sendEmptyMessage(MSG_FOR_LOAD_IMAGE_COMPLETE);
						} else {
							handler.sendEmptyMessage(NO_DATA);
						}
					}else{
						handler.sendEmptyMessage(NO_DATA);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NO_DATA);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NO_DATA);
				}

			}
		}).start();
	}

	final int MSG_FOR_LOAD_IMAGE = 1;

	final int MSG_FOR_LOAD_IMAGE_COMPLETE = 2;

	final int MSG_FOR_LOAD_IMAGE_DETAIL = 3;
	final int NO_DATA = 4;
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FOR_LOAD_IMAGE:
			if(msg.obj!=null){
				// A message without data keeps the current list.
				this.list = (ArrayList<HashMap<String, String>>)msg.obj;
			}
			if(adapter==null){
				// The adapter is created once; mHandler lets it report image load failures.
				adapter = new AlbumsAdapter(this,list,mGridView,mHandler);
				mGridView.setAdapter(adapter);
			}
			if(list!=null){
				adapter.setList(list);
			}
			adapter.notifyDataSetChanged();
			break;
		case MSG_FOR_LOAD_IMAGE_COMPLETE:
			mPullRefreshGridView.onRefreshComplete();
			break;
		case MSG_FOR_LOAD_IMAGE_DETAIL:
			break;
		case NO_DATA:
			// Also stops the refresh indicator, since NO_DATA is sent in place of the completion
			// message.
			Toast.makeText(this, "无相册数据", 100).show();
			mPullRefreshGridView.onRefreshComplete();
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// releaseCashe is called only if an adapter was ever created.
		if (adapter != null)
			adapter.releaseCashe();
		super.onDestroy();
	}
	//图片加载失败提示
	private Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Maps ImageUtil's two file-not-found codes to their own toasts; any other code shows
			// a generic load-failure toast.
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

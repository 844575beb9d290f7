/*
 * Shows a blog area as a four-tab host and fills a header with the logged-in user's blog details.
 * onCreate builds the tabs with composeLayout, which records each tab's label view in imageList,
 * and a tab-change listener recolours those views. showData then fetches a '!'-separated summary
 * on a worker thread, stores its parts in blogBean and posts MSG_FOR_SHOW. handleMessage runs
 * showTopData on the UI thread, which fills the header text and loads the avatar from a local
 * cache file or, if that file is absent, over HTTP.
 */
package com.melritix.dyq;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//博客设置菜单
public class Blog_TabhostActivity extends TabActivity implements Callback {
	private SysVars sysVars;
	private AsyncImageLoader mAsyncImageLoader;
	TabHost tabHost;
	ImageView webtopImage;
	TextView txt_name, txt_faw, txt_age;
	Handler handler;
	/**
	 * Message code that showData sends and handleMessage turns into a showTopData call.
	 */
	final int MSG_FOR_SHOW = 1;
	String loginId;
	/**
	 * Label views in the order composeLayout was called, so index 0 to 3 matches the tabs index,
	 * profile, features and life.
	 */
	List<TextView> imageList=new ArrayList<TextView>();
	/**
	 * Holds the keys name, size and age; it is written on the worker thread in showData and read
	 * on the UI thread only after the message is handled.
	 */
	Map<String,String> blogBean=new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.web_blog_tabhost);
		// The Handler is built on the UI thread with this activity as its callback, so
		// handleMessage, and with it showTopData, runs where the views may be changed.
		handler = new Handler(this);

		tabHost = this.getTabHost();
		sysVars = (SysVars) getApplication();
		mAsyncImageLoader = new AsyncImageLoader(sysVars);
		loginId = sysVars.loginUser.getLoginId();
		
		tabHost.addTab(tabHost
				.newTabSpec("index")
				.setIndicator(composeLayout("日志"))
				.setContent(new Intent(this, WebBlogMainActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("profile")
				.setIndicator(composeLayout("相册"))
				.setContent(new Intent(this, PhotoActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("features")
				.setIndicator(composeLayout("访客"))
				.setContent(new Intent(this, VisitorActivity.class)));
		
		tabHost.addTab(tabHost
				.newTabSpec("life")
				.setIndicator(composeLayout("管理"))
				.setContent(new Intent(this, AdministrateActivity.class)));
        
		
		// These indices exist only because the four addTab calls above each added one entry to
		// imageList; the first tab starts highlighted.
		imageList.get(0).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.web_blog_menu_current));
        imageList.get(1).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.web_blog_menu));
        imageList.get(2).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.web_blog_menu));
        imageList.get(3).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.web_blog_menu));
        
	
		
		tabHost.setOnTabChangedListener(new OnTabChangeListener(){
			public void onTabChanged(String tag) {
				// Each branch gives the selected tab's label the current-menu drawable and the
				// other three the plain one; a tag outside these four changes nothing.
				if(tag.equals("index")){
					imageList.get(0).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu_current));
					imageList.get(1).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(2).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(3).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
				}else if(tag.equals("profile")){
					imageList.get(1).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu_current));
					imageList.get(0).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(2).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(3).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
				}else if(tag.equals("features")){
					imageList.get(2).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu_current));
					imageList.get(1).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(0).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(3).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
				}else if(tag.equals("life")){
					imageList.get(3).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu_current));
					imageList.get(1).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(2).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
					imageList.get(0).setBackgroundDrawable(Blog_TabhostActivity.this.getResources().getDrawable(R.drawable.web_blog_menu));
				}
			}
		});
		
		// initView looks up the header views that showTopData writes to, so it runs before the
		// fetch begins.
		initView();
		showData();
	}
    
  //获取博客信息
    void showData(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The result is expected as three fields joined by '!', for example
					// "blog!12!1年3月", which becomes name "blog", size "12" and age "1年3月".
					String result = WebService.getUserblogNum(Integer.parseInt(loginId));
					System.out.println("-----888---"+result);
					// An empty result posts no message, so the header keeps its layout defaults.
					if(!result.equals("")){
						String[] item=result.split("\\!");
						if(item.length==3){
							blogBean.put("name", item[0]);
							blogBean.put("size", item[1]);
							blogBean.put("age", item[2]);
						}
						// The message is posted even when the split does not give three parts;
						// blogBean then stays empty and showTopData shows its no-data text.
						handler.sendEmptyMessage(MSG_FOR_SHOW);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					// Other failures still post the message, so the header shows whatever blogBean
					// holds, which is the no-data text if nothing was stored.
					handler.sendEmptyMessage(MSG_FOR_SHOW);
				}
			}
		}).start();
    }
    
    void showTopData(){
    	if(blogBean.size()!=0){
    		txt_name.setText(sysVars.loginUser.getMyName()+"的空间");
    		txt_faw.setText(blogBean.get("size"));
    		// Strips a leading zero-year part, so "0年5月" is shown as "5月".
    		if(blogBean.get("age").startsWith("0年")){
    			blogBean.put("age", blogBean.get("age").replace("0年",""));
    		}
    		txt_age.setText(blogBean.get("age"));
    		
    		//头像缓存
    		final String currPath = Environment.getExternalStorageDirectory() + File.separator + ".TTS" + File.separator;
			// The cache file is named after the login id and icon type, for example id "42" with
			// type "jpg" gives ".TTS/42.jpg" under external storage.
			String path = currPath + loginId + "." + sysVars.loginUser.getIconType();
			File file = new File(path);
			if (file != null && file.exists()) {  //先从缓存中取
				webtopImage.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
			} else {
				 String serverPath = sysVars.loginUser.getIcon();
				 final String imageUrl ="http://www.blogserver.example/"+serverPath;
				 // On a cache miss the image is loaded on a background thread through
				 // AsyncImageLoader.loadImageFromUrl, which receives currPath as its cache
				 // location.
				 new Thread(new Runnable() {
					@Override
					public void run() {
						final Drawable cacheImage = AsyncImageLoader.loadImageFromUrl(imageUrl, currPath);
						// The drawable is made on the worker thread, but setImageDrawable is
						// posted back to the view so it runs on the UI thread.
						webtopImage.post(new Runnable() {
							@Override
							public void run() {
								webtopImage.setImageDrawable(cacheImage);
							}
						});
					}
				 }).start();
			}
            
    	}else{
    		txt_name.setText("(无数据)");
    	}
    }

    
 	void initView(){
        webtopImage = (ImageView) this.findViewById(R.id.web_btop_image);
        txt_name = (TextView) this.findViewById(R.id.web_btop_name);
        txt_faw = (TextView) this.findViewById(R.id.web_btop_fawei);
        txt_age = (TextView) this.findViewById(R.id.web_btop_age);
	}
  
	
	
	public View composeLayout(String label) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tb = new TextView(this);
		// Each call appends its label view, so the order of addTab calls fixes the indices the
		// listener uses.
		imageList.add(tb);
		tb.setBackgroundColor(Color.parseColor("#F0F0F0"));
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Overrides WRAP_CONTENT with a fixed height of 60 pixels.
		layoutParams.height = 60;
		tb.setGravity(Gravity.CENTER);
		tb.setSingleLine(true);
		tb.setText(label);
		tb.setTextColor(Color.WHITE);
		tb.setTextSize(16.0f);
		layout.addView(tb, layoutParams);

		return layout;
	}

	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case MSG_FOR_SHOW:
			 showTopData();
			 break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
}

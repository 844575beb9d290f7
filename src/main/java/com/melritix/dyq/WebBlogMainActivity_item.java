/*
 * Displays one post or one comment handed over by the list screen, chosen by the intent flags (1
 * post, 2 comment). Post content is rendered from HTML, and each embedded image is loaded from a
 * folder on external storage by its file name. A comment hides the counts layout and shows only
 * name, text and time.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.bean.WebBlog;
import com.melritix.bean.WebBlog_Ping;
import com.melritix.constant.ConstantsMethod;
import com.melritix.dyq.util.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class WebBlogMainActivity_item extends Activity {
	private TextView txt_title, txt_context, txt_ping, txt_liulan, txt_time;
	WebBlog weBlog;
	LinearLayout layout;
	int model;
	WebBlog_Ping webBlog_Ping;
	//记录缓存图片引用地址
	ArrayList<SoftReference<Bitmap>> imageCache;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_blog_item);
		initView();
		imageCache = new ArrayList<SoftReference<Bitmap>>();
		intent = getIntent();
		model = intent.getFlags();
		ShowData();
	}
	/**
	 * Mode 1 fills title, HTML content, time and counts from the blogbean extra; mode 2 fills
	 * name, text and time from the webBlog_Ping extra.
	 */
	void ShowData(){
		switch (model) {
		case 1:
			weBlog = (WebBlog) intent.getSerializableExtra("blogbean");
			txt_title.setText(weBlog.getTitle());
			txt_context.setText(Html.fromHtml(weBlog.getContext(),
					new Html.ImageGetter() {

						// Called by Html.fromHtml for each image in the content. Only the last
						// path segment of the source is used: a source ending in /pics/a.jpg loads
						// .TTS/a.jpg under external storage. Returning null leaves the image out.
						public Drawable getDrawable(String source) {
							Drawable myDrawable = null;
							String pathString = null;
							try {
								pathString = Environment.getExternalStorageDirectory()
									+ File.separator
									+ ".TTS" + File.separator
									+ source.substring(source.lastIndexOf("/") + 1);
								Bitmap bitmap = ImageLoader.getImageThumbnail(pathString,4,WebBlogMainActivity_item.this);							
								myDrawable= new BitmapDrawable(bitmap);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								recycleMemory();
								if (pathString != null) {
									try {
										myDrawable = new BitmapDrawable(ImageLoader.getImageThumbnail(pathString, 4, WebBlogMainActivity_item.this));
									} catch (OutOfMemoryError e2) {
										e2.printStackTrace();
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							// Without bounds the drawable would have no size inside the text.
							if (myDrawable != null)
								myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(),
										myDrawable.getIntrinsicHeight());								
							return myDrawable;
						}

					}, null));
			txt_time.setText(weBlog.getTime());
			txt_ping.setText("(评论" + weBlog.getLiusize() + ")");
			txt_liulan.setText("(浏览" + weBlog.getPingsize() + ")");
			break;
		case 2:
			webBlog_Ping = (WebBlog_Ping) intent.getSerializableExtra(
					"webBlog_Ping");
			layout.setVisibility(View.GONE);
			txt_title.setText(webBlog_Ping.getPname());
			txt_context.setText(Html.fromHtml(webBlog_Ping.getPtitle()));
			txt_time.setText(webBlog_Ping.getPtime());
			break;
		default:
			break;
		}
	}
	/**
	 * Recycles each still-live cached bitmap and drops its entry, requesting a collection after
	 * each.
	 */
	private void recycleMemory(){
		for (int i = 0; i < imageCache.size(); i++) {
			Bitmap bitmap = imageCache.get(i).get();
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
			System.gc();
			imageCache.remove(i);
		}
	}
	/**
	 * Downloads on a new thread and saves the image under the name between the last slash and the
	 * last dot (for a/b/photo.png, photo). A URL lacking the fixed site prefix gets it prepended.
	 * ShowData then runs again, and errors are swallowed.
	 */
	void getImage(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!url.contains("http://www.blog-host.example/")) {
						ConstantsMethod
								.downLoadImgWeb(
										url.substring(url.lastIndexOf("/") + 1,
												url.lastIndexOf(".")),
										"http://www.blog-host.example/" + url);
					} else {
						ConstantsMethod
								.downLoadImgWeb(
										url.substring(url.lastIndexOf("/") + 1,
												url.lastIndexOf(".")), url);
					}
					System.out.println(url.substring(url.lastIndexOf("/") + 1,
							url.lastIndexOf(".")));
					ShowData();

				} catch (Exception e) {

				}
			}
		}).start();
	}

	void initView() {
		layout = (LinearLayout) findViewById(R.id.webs_blog_layout);
		txt_title = (TextView) findViewById(R.id.blog_detail_item_title);
		txt_context = (TextView) findViewById(R.id.blog_detail_item_context);
		txt_ping = (TextView) findViewById(R.id.blog_detail_item_ping);
		txt_liulan = (TextView) findViewById(R.id.blog_detail_item_liulan);
		txt_time = (TextView) findViewById(R.id.blog_detail_item_time);
	}
}

/*
 * Shows one blog post passed in the intent: its title, time and HTML body. Images in the body are
 * looked up by file name in the .TTS folder on external storage. An image that is not there is
 * downloaded on a background thread, and the body is then rendered again so the image getter can
 * pick up the file.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.melritix.bean.ClassBlog;
import com.melritix.constant.ConstantsMethod;

import java.io.File;

public class WebClassThreeDetailActivity extends Activity {
	ClassBlog weBlog;
	Intent intent;
	private TextView txt_title;
	private TextView txt_context;
	private TextView txt_time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_class_items);
		initView();
		intent=getIntent();
		System.out.println("-------------------------------------------");
		// Must be set before showContent, which reads the post's body.
		weBlog=(ClassBlog)intent.getSerializableExtra("blogbean");
		txt_title.setText(weBlog.getC_title());
		showContent();
		txt_time.setText(weBlog.getC_time());;
		
	}
	void showContent(){
		txt_context.setText(Html.fromHtml(weBlog.getC_context(),new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String arg0) {
				Drawable myDrawable=null;
				
				try {
					// Sources containing this marker text get no image and no download.
					if(!arg0.contains("格式不对")){
						// Only the part after the last '/' is used as the local file name.
						String path=Environment.getExternalStorageDirectory() + File.separator + ".TTS"+ File.separator + arg0.substring(arg0.lastIndexOf("/")+1);
						File file=new File(path);
						if(file!=null&&file.exists()){
							myDrawable = Drawable.createFromPath(file.getAbsolutePath());
						}else{
							// Returns null for now; the image appears only when getImage finishes
							// and calls showContent again.
							getImage(arg0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(myDrawable!=null){
					// Html needs bounds set on each drawable to draw it; the intrinsic size keeps
					// the image at its own size.
					myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
				}
				return myDrawable;
			}
		},null));
	}
	void initView(){
		txt_title=(TextView) findViewById(R.id.blog_detail_item_title);
		txt_context=(TextView) findViewById(R.id.blog_detail_item_context);
		txt_time=(TextView) findViewById(R.id.blog_detail_item_time);
		
	}
	void getImage(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// A source that is not an absolute http or https URL is treated as a path
					// relative to the portal's base address.
					if(!url.startsWith("http://") && !url.startsWith("https://")){
						// The first argument is the name between the last '/' and the last '.', so
						// "img/a.png" gives "a".
						ConstantsMethod.downLoadImgWeb(url.substring(url.lastIndexOf("/")+1, url.lastIndexOf(".")), "http://www.school-portal.example/"+url);	
					}else{
						ConstantsMethod.downLoadImgWeb(url.substring(url.lastIndexOf("/")+1, url.lastIndexOf(".")), url);	
					}
					//保存到给本地路径
					System.out.println(url.substring(url.lastIndexOf("/")+1, url.lastIndexOf(".")));
					// views may only be updated on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Rendering again calls getDrawable for every image once more; if the
							// download throws, nothing is re-rendered.
							showContent();
						}
					});
				}catch(Exception e){
					
				}
			}
		}).start();
	}
}

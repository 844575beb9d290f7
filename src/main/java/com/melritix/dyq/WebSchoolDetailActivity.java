/*
 * Renders an article whose HTML arrives in the intent's "content" extra, with the "title" extra
 * also shown as HTML. onCreate finds every img tag, starts a background download per source and
 * renders the content at once; each download that completes without an exception renders it again
 * on the UI thread. During rendering the ImageGetter loads each image from a folder on external
 * storage by its file name and falls back to a bundled banner drawable when that gives nothing, so
 * early renders show the banner until files exist. zoomDrawable and drawableToBitmap resize
 * drawables.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.melritix.constant.ConstantsMethod;
import com.melritix.dyq.util.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebSchoolDetailActivity extends Activity {
	
	ArrayList<SoftReference<Bitmap>> imageCache;
	private static final String TAG = "WebSchoolDetailActivity";
	String title;
	String content;
	TextView tvTitle;
	TextView tvContent;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_school_detail);
		imageCache = new ArrayList<SoftReference<Bitmap>>(); 
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");
		findView();
		getimgUrl(content);
		getallImages(content);
		tvTitle.setText(Html.fromHtml(title));
		
		showContent();
		
	}	

	/**
	 * Returns Jsoup's HTML for every img whose src ends in ".jpg"; if parsing throws, the result
	 * is an empty string.
	 */
	String getimgUrl(String content){
					
		String str="";
		try{
			Document doc=Jsoup.parse(content);
			Elements pngs=doc.select("img[src$=.jpg]");
			str=pngs.toString();
		} catch (Exception e) {
            e.printStackTrace();
           
        }
		
		return str;
	}
	
	void showContent(){
		Log.e(TAG, "content="+content);
		// With null content nothing is rendered and the view keeps its text.
		if(content!=null)
		tvContent.setText(Html.fromHtml(content,
				new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                    	Drawable myDrawable=null;
                        try {  
                        	// Only the last path segment of the source is kept, so
                        	// "upload/pic/a1.jpg" is looked up as a1.jpg inside the .TTS folder on
                        	// external storage.
                        	String imagePath=Environment.getExternalStorageDirectory()+File.separator+".TTS"+File.separator+source.substring(source.lastIndexOf("/")+1);
                            Bitmap bitmap= ImageLoader.getImageThumbnail(imagePath, 5, WebSchoolDetailActivity.this);
                		    myDrawable=new BitmapDrawable(bitmap);
                	  
                        }  
                        catch (OutOfMemoryError e) {  
                      	   e.printStackTrace();
                      	   // On running out of memory, cached bitmaps are freed; the content is
                      	   // shown again only if something was freed, so a repeat failure cannot
                      	   // recurse.
                      	   int cached=imageCache.size();
                      	   recycleMemory();
                      	   if(imageCache.size()<cached)
                      	   showContent();
                      	  
                      } catch (Exception e) {  
                            e.printStackTrace();  
                            
                      }
                      // Without a decoded bitmap the banner resource stands in, so the getter
                      // never returns null.
                      if(myDrawable!=null)
              		      myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(),  
                        		myDrawable.getIntrinsicHeight());  
                      else
                       myDrawable= new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.banner_top));                       		         
                        
                        return myDrawable;
                    }
                }, null));
	}
	/**
	 * Walks the list by index, recycling each live bitmap, asking for a collection and removing
	 * the entry at the current index.
	 */
	private void recycleMemory() {
    	for(int i=0;i<imageCache.size();i++){
    		Bitmap bitmap= imageCache.get(i).get();  
            if (bitmap.isRecycled()==false){  
            	bitmap.recycle();     
            }  
            System.gc();
            imageCache.remove(i);    	     
    	}
    }	

	/**
	 * Every img tag's src, relative or absolute, is handed to getImage; Jsoup's attr gives an
	 * empty string for a missing attribute.
	 */
	void getallImages(String content){		
		try{
			Document doc=Jsoup.parse(content);
			Elements img=doc.getElementsByTag("img");
			for (Element e : img) {
		    String src= e.attr("src");
		    Log.i("XYZ++ImageFound",src);
		    if(src != null)
		      System.out.println("Image Found!"+src);
		      getImage(src); 
			}
		} catch (Exception e) {
            e.printStackTrace();
            
        }
	}
	/**
	 * Runs each download on its own thread; any exception, including one from a src without a dot
	 * or slash in the expected places, is swallowed and skips the re-render.
	 */
	void getImage(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The file name passed is the text between the last "/" and the last ".", e.g.
					// "upload/a1.jpg" gives "a1"; relative sources get the site root prepended.
					if(url.startsWith("http://")==false && url.startsWith("https://")==false){						
						ConstantsMethod.downLoadImgWeb(url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(".")), "http://www.school-site.example/"+url);
					}else{
						ConstantsMethod.downLoadImgWeb(url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(".")),url);
					}
					// views may only be updated on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showContent();
						}
					});
					
				}catch(Exception e){
					
				}
			}
		}).start();
	}
	
	void findView() {
		tvTitle = (TextView) findViewById(R.id.title);
		tvContent =(TextView) findViewById(R.id.content);
	}
	/**
	 * Scale factors are target over intrinsic size: a 200x100 drawable zoomed to 100x100 gets 0.5
	 * horizontally and 1.0 vertically.
	 */
	Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,matrix, true);
		Bitmap.createScaledBitmap(oldbmp, w, h, false);
		return new BitmapDrawable(newbmp); 
	
	}
	Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables use the smaller RGB_565 format; any other opacity keeps an alpha
		// channel with ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a single local image, with pinch and drag handled by MulitPointTouchListener using the
 * display metrics. The path comes from the imgPath intent extra, the bitmap is held in a one-entry
 * soft-reference map under the key ShowImg, and onDestroy recycles it.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.melritix.dyq.util.ImageUtil;
import com.melritix.dyq.util.MulitPointTouchListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ShowImg extends Activity{

	private static final String TAG = "ShowImg";
	private ImageView imgView;
	// 用软引用缓存图片
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_img);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String imgPath = this.getIntent().getStringExtra("imgPath");
		Log.e(TAG, "图片地址："+"imgPath="+imgPath);
		imgView = (ImageView) findViewById( R.id.show );
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		imageCache.put("ShowImg",new SoftReference<Bitmap>(ImageUtil.getBitMapFromLocal(this,imgPath,null,null,null)));
		imgView.setImageBitmap(imageCache.get("ShowImg").get());
		
		// 实现图片多点触摸
		imgView.setOnTouchListener(new MulitPointTouchListener(dm));
		
	}
	@Override
	protected void onDestroy() {
		releaseCache();
		super.onDestroy();
	}
	
	/**
	 * 释放缓存方法
	 * 
	 */
	private void releaseCache(){
		// 释放缓存
		if (imageCache != null) {
			// The soft reference may already be cleared, so get() can return null; the check also
			// skips a bitmap that is already recycled.
			Bitmap bitmap =imageCache.get("ShowImg").get();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			imageCache.clear();
		}
	}
}

/*
 * Shows a swipeable gallery of images whose relative paths arrive in the launching intent's
 * "content" extra, joined by "#". onCreate splits that string and calls downloadImg once per path,
 * which adds one screen-sized page to the ViewFlipper holding a hidden ImageView and a spinner,
 * and records both in maps keyed by position so the loader's callback can swap them when the
 * bitmap arrives. Load failures reach mHandler as messages. Each ImageView has its own gesture and
 * scale listeners, which pan and zoom by editing the view's image matrix, and a horizontal fling
 * on any image flips pages.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.AsyncImageLoader.ImageCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebSchoolAlbumsFlipperActivity extends Activity {
	
	private String title;
	private String content;
	private ViewFlipper flipper;
	private GestureDetector detector; 
	private final static String TAG = "WebSchoolAlbumsFlipperActivity";
	ArrayList<SoftReference<Bitmap>> imageCache;
	private TextView tvTitle;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_school_albums_flipper);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        imageCache = new ArrayList<SoftReference<Bitmap>>(); 
        flipper = (ViewFlipper) findViewById(R.id.ViewFlipper1);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(title);
        String where=getIntent().getStringExtra("where");
        // A "where" extra of "blog" only swaps the title background; null or any other value keeps
        // the layout's default.
        if(where!=null&&where.equals("blog")){
        	tvTitle.setBackgroundResource(R.drawable.web_bg);
        }
        //加载内容图片
        mImgList = content.split("#");
        mAsyncImageLoader = new AsyncImageLoader(this);
        for(int i = 0; i < mImgList.length; i++) {
            downloadImg(mImgList[i], i);
        }
   	}
    
	/**
	 * position is the key shared by mImageViews, mProgressBars and the callback's index argument,
	 * so the callback finds the views of the page it belongs to.
	 */
	private void downloadImg(String path, final int position) {
		// 异步下载图片
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
		final ProgressBar pb = new ProgressBar(this);
        pb.setLayoutParams(lp);
        pb.setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_bar_drawable));
        mProgressBars.put(position, pb);

    	int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();  
    	int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); 
		// Each page is sized to the full display, so the flipper shows one image per screen.
		final LayoutParams ll=new LayoutParams(screenWidth, screenHeight);		
		LinearLayout view=new LinearLayout(this);		
		ll.gravity=Gravity.CENTER;
		
		final ImageView iv= ininImageView();		
	   
		view.addView(iv);
		view.addView(pb);
		view.setLayoutParams(ll);	
		
		mProgressBars.put(position, pb);
		mImageViews.put(position, iv);
		// Pages are appended in call order, so flipper child index equals position.
		flipper.addView(view);
		// The callback looks views up by its i argument, not by the captured position, so the
		// loader must pass position back unchanged for the right page to update.
		mAsyncImageLoader.loadBitmap(getURL(path), null, position, new ImageCallback() {
			public void imageLoaded(Object obj, String imageUrl, int i) {
				Bitmap b = (Bitmap) obj;
				mImageViews.get(i).setImageBitmap(b);

				// The ImageView starts GONE in ininImageView and is only shown here, once a bitmap
				// is set; the spinner is hidden at the same time.
				mImageViews.get(i).setVisibility(View.VISIBLE);
				mProgressBars.get(i).setVisibility(View.GONE);
			}
		}, mHandler);
	}

	String[] mImgList = null;
	private AsyncImageLoader mAsyncImageLoader;
	private Map<Integer, ImageView> mImageViews = new HashMap<Integer, ImageView>();
	private Map<Integer, View> mProgressBars = new HashMap<Integer, View>();
	/**
	 * Handles failure messages from the loader: what -1234 shows a "network image file missing"
	 * toast, -1233 a "local image file missing" toast, and any other value a generic load-failure
	 * toast.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -1234:
				Toast.makeText(getApplicationContext(), "网络图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
			case -1233:
				Toast.makeText(getApplicationContext(), "本地图片文件不存在", Toast.LENGTH_SHORT).show();
				break;
            default:
            	Toast.makeText(getApplicationContext(), "图片文件加载失败", Toast.LENGTH_SHORT).show();
            	break;
			}
			return false;
		}
	});
 
	 @Override
		protected void onDestroy() {
			// The null check covers an onCreate that stopped before the loader was created.
			if (mAsyncImageLoader != null) {
				mAsyncImageLoader.releaseCashe();				
			}
			super.onDestroy();
		}
	 /**
	  * The path is appended to the fixed site root as is, with no slash handling.
	  */
	 private String getURL(String path) {
			return "http://www.school-site.example/" + path;
		}
  
    /**
     * One instance per ImageView; it only sees single-pointer events, as routed by the touch
     * listener in ininImageView.
     */
    private class MyGestureListener extends SimpleOnGestureListener{
    	ImageView myImageView;
		Matrix mMatrix=new Matrix();
		PointF startPoint = new PointF();
		public MyGestureListener(ImageView myImageView){
    		this.myImageView=myImageView;
    	}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			 // Starting from the view's current matrix lets a pan build on earlier pans and pinch
			 // zooms, which write to the same view matrix.
			 mMatrix.set(myImageView.getImageMatrix()); 
			 Log.e(TAG, "distanceX:"+distanceX+"distanceY:"+distanceY);
			 startPoint.set(e1.getRawX(),e1.getRawY());
			 // 在当前的位置基础上移动   
             mMatrix.postTranslate(-distanceX, -distanceY);    
             // distanceX is previous minus current position, so a finger moving 10 px right gives
             // distanceX -10 and a +10 translation: the image follows the finger.
             myImageView.setImageMatrix(mMatrix);   
             return false; 
		}
		@Override
		public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY) {
             // Only the horizontal distance from down to up counts: ending more than 80 px left of
             // the start shows the next page, more than 80 px right the previous one, and anything
             // shorter is ignored.
             if (e1.getX() - e2.getX() > 80) {    
            	flipper.setInAnimation(AnimationUtils.loadAnimation(WebSchoolAlbumsFlipperActivity.this,    
                     R.anim.push_left_in));    
            	flipper.setOutAnimation(AnimationUtils.loadAnimation(WebSchoolAlbumsFlipperActivity.this,    
                     R.anim.push_left_out));    
            	flipper.showNext();    
                 return true;    
             } else if (e1.getX() - e2.getX() < -80) {    
            	flipper.setInAnimation(AnimationUtils.loadAnimation(WebSchoolAlbumsFlipperActivity.this,    
                     R.anim.push_right_in));    
            	flipper.setOutAnimation(AnimationUtils.loadAnimation(WebSchoolAlbumsFlipperActivity.this,    
                     R.anim.push_right_out));    
            	 flipper.showPrevious(); 
                 return true;   
             }    
            return false;
         }
		@Override
		public boolean onDown(MotionEvent e) {
			Log.e(TAG, "-----------onDown---------");
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mMatrix.set(myImageView.getImageMatrix()); 
			// setScale replaces the copied matrix entirely, so a double tap always yields a plain
			// 2x scale about the origin, dropping earlier pans and zooms.
			mMatrix.setScale(2.0f, 2.0f);
            myImageView.setImageMatrix(mMatrix);   
			return false;
		}        
    }
    
    /**
     * Builds one page's ImageView and wires its touches: one pointer goes to the gesture detector,
     * two or more to the scale detector.
     */
    public ImageView ininImageView() {
    	ImageView iv = new ImageView(this); 
    	int	screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();     
    	int	screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); 
    	LayoutParams lp = new LayoutParams(screenWidth, screenHeight);
        lp.gravity = Gravity.CENTER;
        iv.setLayoutParams(lp);   
        iv.setMaxWidth(80);
        iv.setMaxHeight(80);
        // MATRIX scale type makes the view draw through its image matrix, which is what the pan
        // and zoom listeners edit.
        iv.setScaleType(ScaleType.MATRIX);
        iv.setVisibility(View.GONE);
        final GestureDetector myDetector = new GestureDetector(this, new MyGestureListener(iv));
        final ScaleGestureDetector mScaleGestureDetector=new ScaleGestureDetector(this,new MyScaleGestureListener(iv));
        iv.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getPointerCount()==1)
				        return myDetector.onTouchEvent(event);
				else 
					return mScaleGestureDetector.onTouchEvent(event);
				   
			}
		});
        return iv;
    }
    
    /**
     * Pinch zoom for one ImageView; oldDist holds the span seen at the previous callback.
     */
    private class MyScaleGestureListener implements OnScaleGestureListener{
		private float newDist;
		private float oldDist;
	    ImageView myImageView;
		Matrix mMatrix=new Matrix();
	   
	    public MyScaleGestureListener(ImageView myImageView){
    		this.myImageView=myImageView;
    	}
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			newDist = detector.getCurrentSpan();
			mMatrix.set(myImageView.getImageMatrix());
			//这里是要缩放的图片的比例
			float scale=newDist/oldDist;
			System.out.println("scale:"+scale);
			// Scaling around the focus point keeps the spot between the fingers in place; a span
			// growing from 200 to 220 gives a factor of 1.1.
			mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
			myImageView.setImageMatrix(mMatrix);
			// Storing the span makes each call apply only the change since the last one, so
			// factors compound into the matrix instead of being applied twice.
			oldDist=newDist;
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// 计算开始，计算当前俩个触点经过的距离，此时只保存，不做放大缩小的处理
			oldDist = detector.getCurrentSpan();
			newDist = detector.getCurrentSpan();
			return true;
		}
		 
		/**
		 * Nothing to finish here, since every step was already written to the view's matrix.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			
		}
    	
    }
}

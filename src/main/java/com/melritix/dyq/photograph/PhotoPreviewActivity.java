/*
 * Shows one chosen picture as a preview and lets the user accept it or go back to take another.
 * onCreate reads the picture path, a target activity name and a file type from the launching
 * intent, then draws the picture as a thumbnail. For the chat-room target it also reads the chat
 * extras. Accepting stores the path, type and chat details in the application-wide SysVars object,
 * opens the target and closes this screen. Closing opens PhotographActivity instead.
 */
package com.melritix.dyq.photograph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class PhotoPreviewActivity extends Activity{
	protected static final int TAKE_PIC = 0x1E9;
	
	private static final String TAG = null; 
	
	private Camera camera;
	private Camera.Parameters parameters = null;
	SurfaceView surfaceView;
	FrameLayout frameLayout;
	Button butOk;
	
	Button butClose;
	Bundle bundle = null;		
	private String className = "";//跳转页面
	private String clickingId = "";
	private String clickingName = "";
	private String chatType = "";
	private ToneGenerator tone;
	
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	ImageView iView;
	String filePath = "";
	private ImageLoader mImageLoader;	
	private int fileType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_pre);
		mImageLoader = new ImageLoader();
		iView = (ImageView)this.findViewById(R.id.stu_pre_image);
		filePath = this.getIntent().getStringExtra("path");
		butOk = (Button)this.findViewById(R.id.stu_pre_photo);
		
		butClose = (Button)this.findViewById(R.id.stu_pre_close);
		className = this.getIntent().getStringExtra("className");
		// Defaults to 0 when the intent carries no fileType extra.
		fileType = this.getIntent().getIntExtra("fileType", 0);
		// Only the chat-room target gets the chat extras; for any other target clickingId stays
		// empty, so nothing is copied on accept.
		if("com.melritix.dyq.Communication_ChatRoom".equals(className)){
			clickingId = this.getIntent().getStringExtra("clickingId");
			clickingName = this.getIntent().getStringExtra("clickingName");	
			chatType = this.getIntent().getStringExtra("chatType");
		}
		loadPic(filePath);
		setListener();
	}
	
	private void loadPic(String path){
		Bitmap bm = ImageLoader.getImageThumbnail(path, 5, getApplicationContext());
		iView.setImageBitmap(bm);
	}
	
	void setListener(){
		butOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					
					SysVars vars = (SysVars)getApplicationContext();
					// A launch without a className extra falls back to the class name kept in
					// SysVars.
					if(className == null){
						className = vars.getStrClassName();
					}
					Intent intent = new Intent(PhotoPreviewActivity.this, Class.forName(className));
					// With CLEAR_TOP, if the target already runs in this task, the activities
					// above it are closed instead of a second copy being stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if("com.melritix.dyq.Communication_ChatRoom".equals(className)){
						if(clickingId != null && !"".equals(clickingId)){
							vars.setClickingId(clickingId);
							vars.setClickingName(clickingName);
							vars.setChatType(chatType);
						}
					}
										
					// These values are the whole hand-off to the target screen, since the intent
					// itself carries no extras.
					vars.setbNewPhoto(true);					
					vars.setFilePicPath(filePath);
					vars.setFilePicType(fileType);
					
					// fileType is passed as the request code.
					startActivityForResult(intent, fileType);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		butClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Opens a new PhotographActivity rather than returning a result to the caller.
					Intent intent = new Intent(PhotoPreviewActivity.this, PhotographActivity.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
				
			}
		});
			
	}
	private Bitmap zoomBitmap(Bitmap input,int newWidth,int newHeight){
		int width=input.getWidth();
	    int height=input.getHeight();
	    Matrix matrix =new Matrix();
	    float scaleWidht = ((float)newWidth/width);
		float scaleHeight = ((float)newHeight/height);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(input, 0, 0, width, height, matrix, true);
	}

	@Override
	protected void onDestroy() {
		mService.shutdown();
		super.onDestroy();
	}
}

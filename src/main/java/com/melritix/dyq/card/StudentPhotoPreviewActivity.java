/*
 * Previews a captured photo whose path arrives in the "path" extra, then hands the choice back
 * through the shared SysVars application object. OK stores the path and a refresh flag, then
 * returns to StudentItemActivity, whose onResume picks the path up. Close clears the stored path
 * and reopens Student_PhotoActivity to take another shot. Both buttons finish this screen.
 */
package com.melritix.dyq.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class StudentPhotoPreviewActivity extends Activity {

	protected static final int TAKE_PIC = 489;
	private static final String TAG = null;
	ImageView iView;
	FrameLayout frameLayout;
	private Camera camera;
	Button butOk;
	Button butClose;
	private Camera.Parameters parameters = null;
	Bundle bundle = null;
	SurfaceView surfaceView;
	private ExecutorService mService;
	private ToneGenerator tone;
	private ImageLoader mImageLoader;
	String filePath ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mService = Executors.newSingleThreadExecutor();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_photo_pre);
		mImageLoader = new ImageLoader();

		iView = (ImageView) findViewById(R.id.stu_pre_image);
		// Null when the caller sets no "path" extra.
		filePath = getIntent().getStringExtra("path");

		butOk = (Button) findViewById(R.id.stu_pre_photo);
		butClose = (Button) findViewById(R.id.stu_pre_close);
		loadPic(filePath);
		setListener();

	}

	private void loadPic(String filePath) {
		Bitmap bitmap = ImageLoader.getImageThumbnail(filePath, 5,
				getApplicationContext());
		iView.setImageBitmap(bitmap);
	}
	
	void setListener()
	{
		butOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(StudentPhotoPreviewActivity.this,StudentItemActivity.class);
				// Clears any activities above an existing StudentItemActivity in the task, so the
				// preview is not left on the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				SysVars sysVars = (SysVars)getApplicationContext();
				// The stored path is what StudentItemActivity.onResume matches against the student
				// ID.
				sysVars.setbRefresh(true);
				sysVars.setFilePicPath(filePath);
				
				startActivity(intent);
                finish();
			}
		});

		
		butClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(StudentPhotoPreviewActivity.this,Student_PhotoActivity.class);
				SysVars sysVars = (SysVars)getApplicationContext();
				// An empty path makes StudentItemActivity.onResume skip the photo update.
				sysVars.setFilePicPath("");
				startActivity(intent);
                finish();

			}
		});

	}
	

}

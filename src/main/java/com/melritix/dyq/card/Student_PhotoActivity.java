package com.melritix.dyq.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.photograph.PhotographActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a student's card photo. The caller passes the student's "name" and "id". The photo is
 * saved as /.TTS/DownloadPhoto/&lt;id&gt;stuCard.jpg on external storage, the file that
 * StudentCardActivity uploads later, and its full path goes back with RESULT_OK under
 * "imagePath" and in SysVars' filePicPath. The first button takes the picture and then confirms
 * it; the second closes the screen, or after a shot deletes it for a retake.
 */
public class Student_PhotoActivity extends Activity {

	private SurfaceView surfaceView;
	private Button butOk, butClose;
	private Camera camera;
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_photo);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		butOk = (Button) findViewById(R.id.stu_p_photo);
		butClose = (Button) findViewById(R.id.stu_p_close);
		TextView tvName = (TextView) findViewById(R.id.stu_name);
		tvName.setText(getIntent().getStringExtra("name"));

		path = Environment.getExternalStorageDirectory().getPath()
				+ "/.TTS/DownloadPhoto/" + getIntent().getStringExtra("id")
				+ "stuCard.jpg";

		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());

		butOk.setText("拍照");
		butClose.setText("关闭");
		setListener();
	}

	void setListener() {
		butOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (butOk.getText().toString().equals("拍照")) {
					if (camera != null) {
						camera.takePicture(null, null, new MyPictureCallback());
					}
				} else if (butOk.getText().toString().equals("确定")) {
					// As the preview screen does: StudentItemActivity's onResume marks the
					// student's card with this new photo, to be uploaded.
					((SysVars) getApplicationContext()).setFilePicPath(path);
					Intent intent = new Intent();
					intent.putExtra("imagePath", path);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		butClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (butClose.getText().toString().equals("重拍")) {
					new File(path).delete();
					if (camera != null) {
						camera.startPreview();
					}
					butOk.setText("拍照");
					butClose.setText("关闭");
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Saves the shot turned the same way as the preview; the preview stays frozen on it until the
	 * user confirms or retakes.
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] data, Camera camera) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(Student_PhotoActivity.this, "请插入SD卡！", Toast.LENGTH_SHORT).show();
				camera.startPreview();
				return;
			}
			try {
				File file = new File(path);
				file.getParentFile().mkdirs();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				Matrix matrix = new Matrix();
				matrix.postRotate(PhotographActivity.getPreviewDegree(Student_PhotoActivity.this));
				Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(),
						bMap.getHeight(), matrix, true);
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					bMapRotate.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
					outputStream.flush();
				} finally {
					bMap.recycle();
					bMapRotate.recycle();
					outputStream.close();
				}
				butOk.setText("确定");
				butClose.setText("重拍");
			} catch (Exception e) {
				e.printStackTrace();
				camera.startPreview();
			}
		}
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(PhotographActivity
						.getPreviewDegree(Student_PhotoActivity.this));
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}
}

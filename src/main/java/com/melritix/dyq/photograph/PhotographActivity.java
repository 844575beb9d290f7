/*
 * Runs a custom camera screen: a SurfaceView shows the live preview, the shoot button captures a
 * JPEG, and a single background thread decodes it at half size, rotates it for portrait, writes it
 * under DCIM/Camera and hands its path to PhotoPreviewActivity. The surface callback opens the
 * camera when the surface appears and releases it when the surface goes, and the buttons and the
 * save task all use that shared camera field. Worker results reach the UI only through mHandler's
 * numbered messages, which dismiss the progress dialog or change button labels. On start it also
 * deletes homework and answer images whose embedded timestamp is more than a day old.
 */
package com.melritix.dyq.photograph;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMember;
import com.melritix.constant.SysVars;
import com.melritix.dyq.R;
import com.melritix.dyq.util.DialogUtil;
import com.melritix.dyq.util.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义拍照
 * 
 */
public class PhotographActivity extends Activity {

	private static final String TAG = null;
	Button butOk, butClose;// 拍摄按钮与关闭按钮
	SurfaceView surfaceView;// 视频界面
	FrameLayout frameLayout;// 视频父节点
	private Camera camera;// 相机
	ImageView iView;
	/**
	 * Passed to PhotoPreviewActivity as both request code and intent flags; it is read from the
	 * "fileType" extra only when a className extra is present, and otherwise stays 0.
	 */
	private int fileType;// 用于判断哪个界面调用拍照
	private Camera.Parameters parameters = null;
	Bundle bundle = null;// 声明一个Bundle对象，用来存储照片数据
	private String className = "";
	/**
	 * Absolute path of the last saved JPEG, empty until a shot is saved; the save thread writes
	 * it, and the buttons and handler read it on the UI thread.
	 */
	private String path = "";
	private String clickingId = "";
	private String clickingName = "";
	private String chatType = "";
	private ToneGenerator tone;
	/**
	 * One worker thread, so saves run one at a time in the order the shots were taken.
	 */
	private ExecutorService mService = Executors.newSingleThreadExecutor();
	SysVars sysVars = null;
	private ImageLoader mImageLoader;
	private final SurfaceCallback mSurfaceCallback = new SurfaceCallback();
	/**
	 * Same value as PhotographConstants.TAKE_PIC.
	 */
	protected static final int TAKE_PIC = 489;

	/**
	 * Built on the thread that creates the activity, so its callback runs there and may touch
	 * views; codes are 1 saved, 2 no SD card, 3 error or done (dismiss dialog), 4 retake, 5
	 * unsupported orientation.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 成功保存到本地 并且 压缩图片 在加载缩略图上
				DialogUtil.cancelProgressDialog();
				// A path exists only after a save; the labels then switch so the two buttons mean
				// confirm and retake.
				if (!path.equals("")) {
					mImageLoader.getImageThumbnail(path, 5,
							PhotographActivity.this);
					butOk.setText("确定");
					butClose.setText("重拍");
				}
				

				break;
			case 2:// 请插入SD卡
				Toast.makeText(PhotographActivity.this, "请插入SD卡！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 拍摄异常或拍摄后出错提示
				DialogUtil.cancelProgressDialog();
				break;
			case 4:// 重拍
				butOk.setText("拍照");
				break;
			case 5:// 不支持的拍摄方式
				Toast.makeText(PhotographActivity.this, "不支持拍照方式！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets Handler's own handleMessage run as well.
			return false;
		}
	});

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photograph);
		
		sysVars = (SysVars) getApplicationContext();
		sysVars.setbNewPhoto(false);
		
		// initView must come before getSurfaceview, which uses the surfaceView it looks up.
		initView();

		deleOldPicFiles();// 删除存在超过24小时的图片
		getSurfaceview();

		// Chat-room callers also pass the peer's id, name and chat type, which are forwarded to
		// the preview screen.
		className = this.getIntent().getStringExtra("className");
		if (className != null) {
			sysVars.setStrClassName(className);
			fileType = this.getIntent().getIntExtra("fileType", 0);
			if ("com.melritix.dyq.Communication_ChatRoom".equals(className)) {
				clickingId = getIntent().getStringExtra("clickingId");
				clickingName = getIntent().getStringExtra("clickingName");
				chatType = getIntent().getStringExtra("chatType");
			}
		}
		setListener();
	};

	void getSurfaceview() {
		//设置缓冲类型
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Requests a fixed 176x144 surface buffer regardless of the view's size.
		surfaceView.getHolder().setFixedSize(176, 144); // 预览大小設置
		surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
		// Removing before adding keeps a single registration, since this runs from onCreate,
		// onResume and onPause.
		surfaceView.getHolder().removeCallback(mSurfaceCallback);
		surfaceView.getHolder().addCallback(mSurfaceCallback);// 激活回调
		surfaceView.setZOrderOnTop(true);// 设置Z轴，置于窗口顶层
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSurfaceview();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getSurfaceview();
	}

	void setListener() {
		// 拍摄按钮
		butOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// The label picks the action: the shoot label starts a capture with a shutter
					// sound and no raw callback, and the confirm label returns the saved path as
					// the "imagePath" result.
					if(butOk.getText().equals("拍照")){//拍摄调用自定义拍摄回调CallBack
						camera.takePicture(shutterCallback, null,
								new MyPictureCallback());
					}else if(butOk.getText().equals("确定")){//路径添加到intent，返回启动界面
						Intent intent = new Intent();
						intent.putExtra("imagePath", path);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		});

		// 关闭按钮
		butClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//让用户选择是否重拍还是结束
				if(butClose.getText().equals("重拍")){
					//删除本地照片
					System.err.println("==========path===>" + path);
					if(!path.equals("")){
						File f = new File(path);
						f.delete();
					}
					//重新拍照
					if(null != camera){
						camera.startPreview();
					}
					mHandler.sendEmptyMessage(4);
				}else{
					// Any other label closes the screen without a result, releasing the camera
					// first.
					if (camera != null) {
						camera.release();
					}
					finish();
				}
			}

		});
	}

	/*
	 * 重写这个方法，才能监听到屏幕的旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape keeps the preview unrotated and any other orientation turns it 90 degrees;
		// saveToSDCard also calls this with the current configuration.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE // 横屏
		) {
			camera.setDisplayOrientation(0); // 横屏
		} else {
			camera.setDisplayOrientation(90); // 竖屏
		}

		System.out.println("==========================");
	}

	private final class MyPictureCallback implements PictureCallback {

		/**
		 * Stores the JPEG bytes in the shared bundle, then hands them to saveToSDCard, which
		 * returns as soon as the work is queued.
		 */
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				bundle = new Bundle();// 初始化Bundle对象
				bundle.putByteArray("bytes", data); // 将图片字节数据保存在bundle当中，实现数据交换
				saveToSDCard(data); // 保存图片到sd卡中
			} catch (Exception e) {
				mHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		}
	}

	/*** 快门按下的时候onShutter()被回调* ***/
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			// 播放快门提示音
			if (tone == null)
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
						ToneGenerator.MAX_VOLUME);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP);
		}
	};
	/* 将图片的字节流数据保存到SD卡上 */
	public void saveToSDCard(final byte[] data) throws IOException {
		// Shown on the calling thread before the work is queued; code 3 from the worker dismisses
		// it.
		DialogUtil.showProgressDialog(this, "正在加载图片！请稍候....");
		final Configuration config = getResources()
				.getConfiguration();
		onConfigurationChanged(config);
		mService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Without mounted external storage nothing is written, and code 2 shows a
					// toast.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) { // 如果有sd卡
						Date date = new Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmss"); // 用日期时间命名
						String strDate = dateFormat.format(date);
						// Named by the current time to the second as fourteen digits plus .jpg.
						String filename = strDate + ".jpg";
						File fileFolder = new File(
								Environment.getExternalStorageDirectory()
										+ "/DCIM/Camera/");

						if (!fileFolder.exists()) {
							fileFolder.mkdir();
						}
						int sizeInKb = data.length / 1024;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at half size in each dimension, so a 2000x1500 JPEG becomes a
						// 1000x750 bitmap, a quarter of the pixels.
						options.inSampleSize = 2;
						options.inTempStorage = new byte[5 * 1024];
						Bitmap bMap = BitmapFactory.decodeByteArray(data, 0,
								data.length, options);
						if(config.orientation != Configuration.ORIENTATION_UNDEFINED){
						Matrix matrix = new Matrix();
						matrix.reset();
						// A portrait shot is rotated 90 degrees; a landscape shot is kept as it is.
						matrix.postRotate(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90); /* 翻转90度 */
						int width = bMap.getWidth();
						int height = bMap.getHeight();
						// A portrait shot turns the 1000x750 example into 750x1000.
						Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0,
								width, height, matrix, true);
						bMap = bMapRotate;
						
						File jpgFile = new File(fileFolder, filename);
						FileOutputStream outputStream = new FileOutputStream(
								jpgFile); // 文件输出流
						try {
							// Re-encoded at quality 100; the finally block closes the stream even
							// when compress or flush throws.
							bMapRotate.compress(Bitmap.CompressFormat.JPEG, 100,
									outputStream);
							outputStream.flush();
						} finally {
							outputStream.close();
						}
						bMap.recycle(); // 释放位图
						bMapRotate.recycle(); // 释放位图
						
						}else{
							// When the orientation is undefined, no file is written and code 5
							// shows a toast.
							mHandler.sendEmptyMessage(5);
						}
						
						// Built from the same folder and name as the written file.
						path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + filename;
						Intent intent = new Intent(PhotographActivity.this, PhotoPreviewActivity.class);
						intent.putExtra("path", path);
						intent.putExtra("fileType", fileType);// 用于界面区分
						intent.putExtra("className", className);
						intent.putExtra("clickingId", clickingId);
						intent.putExtra("clickingName", clickingName);
						intent.putExtra("chatType", chatType);
						startActivityForResult(intent.setFlags(fileType), fileType);
						finish();
						// The camera is released after finish is called, and code 3 then dismisses
						// the progress dialog.
						camera.release();
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			}
		});
	}
	

	private final class SurfaceCallback implements Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Returns early when the camera failed to open or was already released.
			if (camera == null)
				return;
			parameters = camera.getParameters(); // 获取各项参数
			parameters.setJpegQuality(80);
			parameters.setRotation(90);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Camera.open() opens the first back-facing camera; if it fails, camera stays
				// null, which surfaceChanged and the close button check for.
				camera = Camera.open();// 打开摄像头
				camera.setPreviewDisplay(holder);// 设置用于显示拍照影像的SurfaceHolder对象;
				camera.setDisplayOrientation(getPreviewDegree(PhotographActivity.this));
				camera.startPreview(); // 开始预览
			} catch (Exception e) {
				mHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Nulling the field makes the close button and surfaceChanged skip the released
			// camera.
			if (camera != null) {
				camera.release(); // 释放照相机
				camera = null;
			}
		}
	}

	void initView() {
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		butOk = (Button) findViewById(R.id.stu_p_photo);
		butClose = (Button) findViewById(R.id.stu_p_close);
	}

	/*** 获取预览旋转角度 ***/
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		// Maps display rotation to preview degrees: ROTATION_0 gives 90 and ROTATION_90 gives 0,
		// and an unlisted value keeps 0.
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}
	
	/**
	 * 删除存在超过24小时的本地图片
	 */
	private void deleOldPicFiles() {
		File f = new File(ConstantsMember.SDCardPath + "DCIM/Camera/");
		long now = System.currentTimeMillis();
		if (f.exists()) {
			File[] fs = f.listFiles();
			if (fs != null) {
				for (File file : fs) {
					String name = file.getName();
					Log.e(TAG, "name=" + name);
					// Only names beginning with homework- or answer- are checked, so the
					// date-named photos saved here never match.
					if (name.startsWith("homework-")
							|| name.startsWith("answer-")) {
						// The part after the first dash must be epoch milliseconds plus an
						// extension; answer-5000.jpg gives stamp 5000 and is deleted once now
						// minus 5000 exceeds 86,400,000 ms.
						String[] temp = name.split("-");
						for (int i = 0; i < temp.length; i++) {
							Log.e(TAG, "temp" + i + "=" + temp[i]);
						}
						try {
						String stamp = temp[1];
						int dot = stamp.lastIndexOf(".");

						stamp = stamp.substring(0, dot);
						Log.e(TAG, "abc=" + stamp);
						Long stampMillis = Long.parseLong(stamp);
						Log.e(TAG, "now=" + now);
						Log.e(TAG, "sss=" + stampMillis);
						if (now - stampMillis > 1000 * 60 * 60 * 24) {
							file.delete();
						}
						} catch (RuntimeException e) {
							Log.e(TAG, "name=" + name, e);
						}
					}
				}
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		// shutdown lets a queued save finish but accepts no new tasks.
		mService.shutdown();
		if (tone != null) {
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}
}

/*
 * Runs a full-screen camera screen. It opens the camera once the preview surface exists and takes
 * a JPEG when the options-menu snapshot item is chosen. It then shows a rotated, half-size copy in
 * a dialog and, on confirm, writes it under DCIM/Camera and returns its path to the caller. The
 * intent flags select the filename prefix and double as the result code. On start, homework- and
 * answer- files older than a day are deleted. The camera field is shared state: initCamera opens
 * it, and it is released when the surface is destroyed or after a save; isPreview stops a second
 * open.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melritix.constant.ConstantsMember;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Photograph extends Activity {
	private static final String TAG = "Photograph";
	private static final int OPTION_SNAPSHOT = 0;
	private Camera camera;
	private boolean isPreview = false;
	private Object touchMonitor;
	EditText photoName;
	private SurfaceHolder surfaceHolder;
	private SurfaceView sView;
	private int screenWidth;
	private int screenHeight;
	private int mCurrentType;


	String className;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flags carry a capture type rather than ordinary intent flags: 3 to 6 pick the
		// homework, answer, stuAnswer or exam prefix, and the value is returned as the result
		// code.
		mCurrentType = getIntent().getFlags();
		deleOldPicFiles();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.photograph);
			// Name of the calling class; the chat room caller changes the confirm button label.
			className=getIntent().getStringExtra("className");
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Used only as a monitor for the timed wait in onTouchEvent.
			touchMonitor = new Object();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			sView = (SurfaceView) this.findViewById(R.id.sView);
			surfaceHolder = sView.getHolder();
			surfaceHolder.addCallback(new Callback() {
						@Override
						public void surfaceCreated(SurfaceHolder holder) {
							// The camera is opened only here, because setPreviewDisplay needs a
							// live surface; opening the menu puts the snapshot item in front of
							// the user at once.
							initCamera();
							openOptionsMenu();
						}

						@Override
						// 当Surface的状态（大小和格式）发生变化的时候会调用该函数
						public void surfaceChanged(SurfaceHolder holder, int format, int width,
								int height) {
						}

						@Override
						// 当Surface被摧毁的时候调用此函数
						public void surfaceDestroyed(SurfaceHolder holder) {
							// Frees the camera whenever the surface goes away, such as when the
							// activity leaves the screen, so other apps can open it.
							try {
								if (camera != null) {
									if (isPreview)
										camera.stopPreview();
									camera.release();
									camera = null;
									isPreview = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Push buffers are required for camera preview on older Android releases.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置类型
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (touchMonitor) {
			try {
				// Each touch holds the main thread for up to 50 ms, and returning true consumes
				// the event.
				touchMonitor.wait(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private void initCamera() {
		try {
			// While isPreview is true the camera is already open and previewing, so it is not
			// reopened.
			if (!isPreview)
				camera = Camera.open();
		} catch (Exception e) {
			// A camera this screen still holds is released and opened again.
			if (camera != null) {
				camera.release();
				camera = Camera.open();
			}
			e.printStackTrace();
		}
		if (camera != null && !isPreview) {
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setPreviewFrameRate(4);
				parameters.setPictureFormat(PixelFormat.JPEG);

				camera.setDisplayOrientation(getPreviewDegree(this));
				parameters.set("jpeg-quality", 90);
				parameters.set("rotation", 90);
				List<Size> list=parameters.getSupportedPictureSizes();
				int lenth=list.size();
				Size size=null;
				// Picks the second-smallest supported size whichever way the list is ordered. With
				// [4000x3000, 1920x1080, 640x480] the first area is larger, so lenth-2 = 1 gives
				// 1920x1080. With [640x480, 1280x720, 1920x1080] the second entry, 1280x720, is
				// used. A single-size list keeps the default.
				if(lenth>1){
					Size smallsize=list.get(0);
					Size bigsize=list.get(1);
					if((smallsize.width*smallsize.height)>(bigsize.width*bigsize.height)){
						size=list.get(lenth-2);
					}else{
						size=bigsize;
					}
				}
				
								
				if(size!=null){
					Log.e(TAG, ""+size.width+"x"+size.height);
					parameters.setPictureSize(size.width, size.height);
				}
				
				try{
					// A rejected parameter set is swallowed, so the preview still starts with the
					// device defaults.
					camera.setParameters(parameters); 
				}catch(Exception e){
					e.printStackTrace();
				}
				
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				// A single focus at startup; the null callback ignores the outcome.
				camera.autoFocus(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPreview = true;
		}
	}
	/**
	 * Maps display rotation to preview angle as (90 - rotation + 360) % 360: 0 gives 90, 90 gives
	 * 0, 180 gives 270 and 270 gives 180. Any other value leaves 0.
	 */
	public static int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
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
	private ToneGenerator tone;
	/**
	 * The ToneGenerator is created on the first shot and reused, playing TONE_PROP_BEEP2 at full
	 * volume.
	 */
	private ShutterCallback shutterCallback = new ShutterCallback() { // 快门
		@Override
		public void onShutter() {
			if (tone == null)
				// 发出提示用户的声音
				tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
						ToneGenerator.MAX_VOLUME);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
		}
	};
	int intid = 0;
	Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {
		// Holds the captured picture between this callback and the dialog buttons, which save or
		// recycle it.
		Bitmap bm = null;

		@Override
		public void onPictureTaken(byte[] data, final Camera camera) {
			bm = BitmapFactory.decodeByteArray(data, 0, data.length); // 成功后产生的Bitmap

			Configuration config = getResources().getConfiguration();
			// Called directly to reset the display orientation, 0 for landscape and 90 otherwise;
			// it requires a non-null camera.
			onConfigurationChanged(config);

				// For any defined orientation the bitmap is halved, and a portrait shot is also
				// rotated 90 degrees, so 1920x1080 becomes 540x960.
				if (config.orientation != Configuration.ORIENTATION_UNDEFINED) {
					Matrix matrix = new Matrix();
					matrix.reset();
					matrix.postRotate(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90);
					matrix.postScale(0.5f, 0.5f);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), matrix, true);
	
				}
			
			LayoutInflater factory = getLayoutInflater();
			final View textEntryView = factory.inflate(R.layout.save, null);
			ImageView show = (ImageView) textEntryView.findViewById(R.id.show);
			photoName = (EditText) textEntryView.findViewById(R.id.phone_name);
			String filename;
			if(mCurrentType == 3){
				filename = "homework-"+ System.currentTimeMillis();
			}else if(mCurrentType == 4){
				filename = "answer-"+ System.currentTimeMillis();
			}else if(mCurrentType == 5){
				filename = "stuAnswer-"+ System.currentTimeMillis();
			}else if(mCurrentType == 6){
				filename = "exam-"+ System.currentTimeMillis();
			}else{				
				filename = ""+ System.currentTimeMillis();
			}
			Log.e("intid===", String.valueOf(intid));
			photoName.setText(filename);
			// The name is generated from the prefix and current millis and hidden, so the user
			// cannot edit it.
			photoName.setVisibility(View.GONE);
			show.setImageBitmap(bm);
			String text="保存";
			// Opened from the chat room, the confirm button reads send instead of save.
			if(className!=null&&className.equals("com.melritix.dyq.Communication_ChatRoom")){
				text="发送";
			}
			new AlertDialog.Builder(Photograph.this).setView(textEntryView) // 提示对话框 
					.setPositiveButton(text,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The directory is created if missing, so the write below can
									// open the file.
									File f = new File(ConstantsMember.SDCardPath+ "DCIM/Camera/");
									if (!f.exists()) {
										f.mkdirs();
									}
									File file = new File(f, photoName.getText().toString()+ ".jpg");
									Log.e("file===", Environment.getExternalStorageDirectory()+ "/DCIM/Camera/"+ photoName.getText().toString()+ ".jpg");
									try {
										FileOutputStream outStream = new FileOutputStream(file);
										bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
										outStream.flush();
										outStream.close();
										Intent intent = new Intent(); 
										// The returned path is built from the external storage
										// directory plus the file name, not from SDCardPath.
										intent.putExtra("homework_path", Environment.getExternalStorageDirectory()+ "/DCIM/Camera/"+ file.getName());	
										// Callers tell capture types apart by this result code
										// rather than by RESULT_OK.
										setResult(mCurrentType, intent);
										finish();
										// The camera is released once the photo is saved; after a
										// failed write the preview keeps running for another shot.
										camera.release();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										Toast.makeText(Photograph.this, "照片保存失败！", Toast.LENGTH_SHORT).show();
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(Photograph.this, "照片保存失败！", Toast.LENGTH_SHORT).show();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancelling recycles the bitmap while the preview keeps
									// running, so the user can shoot again.
									if(bm!=null&&!bm.isRecycled()){
										bm.recycle();
										System.gc();
									}
									dialog.cancel();
								}
							}).show();
			// The preview stops after takePicture, so it is restarted for the next shot.
			camera.stopPreview();
			camera.startPreview();
			isPreview = true;
		}
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, OPTION_SNAPSHOT, Menu.NONE, R.string.snapshot);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
		case OPTION_SNAPSHOT://拍照
			try {
			// Capture errors, such as a null camera or a capture already in progress, are
			// swallowed.
			camera.takePicture(shutterCallback, null, myjpegCallback);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return true;

	}
	/**
	 * 删除缓存中的上次的图片文件
	 */
	private void deleOldPicFiles() {
		// Also runs before any UI is set up.
		File f = new File(ConstantsMember.SDCardPath
				+ "DCIM/Camera/");
		long now = System.currentTimeMillis();
		if (f.exists()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName();
					Log.e(TAG, "name=" + name);
					// Only homework- and answer- names are checked, so stuAnswer- and exam- files
					// are kept.
					if (name.startsWith("homework-")
							|| name.startsWith("answer-")) {
						// "homework-5000.jpg" splits to "5000.jpg", the extension is cut off and
						// 5000 is parsed as capture millis. Files more than 86,400,000 ms (one
						// day) older than now are deleted.
						try {
						String[] temp = name.split("-");
						for (int i = 0; i < temp.length; i++) {
							Log.e(TAG, "temp" + i + "=" + temp[i]);
						}
						String millisText = temp[1];
						millisText = millisText.substring(0, millisText.lastIndexOf("."));
						Log.e(TAG, "abc=" + millisText);
						Long takenAt = Long.parseLong(millisText);
						Log.e(TAG, "now=" + now);
						Log.e(TAG, "sss=" + takenAt);
						if (now - takenAt > (24 * 60 * 60 * 1000)) {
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
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  if (newConfig.orientation ==Configuration.ORIENTATION_LANDSCAPE) {
		  camera.setDisplayOrientation(0);
	  } else {
		  camera.setDisplayOrientation(90);
	  }
	   System.out.println("==========================");
	}
	
	/**
	 * A self-contained preview surface that shares the outer camera field: it opens the camera
	 * when created and releases it when destroyed.
	 */
	class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	    SurfaceHolder mHolder;

	    public CameraPreview(Context context) {
	        super(context);
	        mHolder = getHolder();
	        mHolder.addCallback(this);
	        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }

	    public void surfaceCreated(SurfaceHolder holder) {
	       camera  = Camera.open();
	        try {
	           camera.setPreviewDisplay(holder);
	        } catch (IOException exception) {
	        	camera.release();
	        	camera = null;
	        }
	    }

	    public void surfaceDestroyed(SurfaceHolder holder) {
	        // Surface will be destroyed when we return, so stop the preview.
	        camera.stopPreview();
	        camera.release();
            camera = null;
	    }

	    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	        Camera.Parameters parameters = camera.getParameters();
	        // The preview is sized to the surface's current width and height before it starts.
	        parameters.setPreviewSize(w, h);
	        camera.setParameters(parameters);
	        camera.startPreview();
	    }

	   
	}

	
	@Override
	protected void onDestroy() {
		if (tone != null) {
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}
}

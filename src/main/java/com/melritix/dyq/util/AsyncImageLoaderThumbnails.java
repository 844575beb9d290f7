/*
 * Loads thumbnails with the same soft-reference cache keyed by URL and guarded by the map's own
 * monitor. Like AsyncImageLoader, it returns a cached image or null while a worker thread loads
 * the image and a Handler created on the calling thread delivers it to ImageCallback.imageLoaded.
 * Bitmaps come from ImageUtil.getBitmapThumbnails. Drawables are downloaded into the save
 * directory and read back from there on later calls. It differs from AsyncImageLoader in joining
 * the save path with "/", checking containment against that whole directory, and logging instead
 * of showing a toast.
 */
package com.melritix.dyq.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 与 AsyncImageLoader 类似，用于加载缩略图并缓存显示
 * 
 */
@SuppressLint("DefaultLocale")
public class AsyncImageLoaderThumbnails {

	private static final String TAG = "AsyncImageLoader";
	/**
	 * This map is separate from AsyncImageLoader's. Entries are cast to Drawable or Bitmap by
	 * whichever method reads them, so a URL should use only one of the two.
	 */
	private HashMap<String, SoftReference<Object>> imageCache = new HashMap<String, SoftReference<Object>>();
	private Context mContext;

	public AsyncImageLoaderThumbnails(Context context) {
		this.mContext = context;
	}

	/**
	 * 加载Drawable
	 * 
	 * @param imageUrl
	 * @param position
	 * @param imageCallback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final String saveDir,
			final int position, final ImageCallback imageCallback) {
		Log.e(TAG, "--------->----------imageUrl="+imageUrl);
		// The lock covers both the lookup and the removal of a cleared entry; the worker thread's
		// put takes the same lock.
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Object> softReference = imageCache.get(imageUrl);
			Drawable drawable = (Drawable) softReference.get();
			if (drawable != null) {
				return drawable;
			}
			imageCache.remove(imageUrl);
		}
		}
		// The Handler binds to the calling thread's Looper, so these methods must be called from a
		// thread that has one.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded(message.obj, imageUrl, position);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl, saveDir);
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Object>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// Null tells the caller to wait for imageLoaded.
		return null;
	}

	/**
	 * 加载Bitmap
	 * 
	 * @param imageUrl
	 * @param saveDir
	 * @param position
	 * @param imageCallback
	 * @param mHandler
	 * @return
	 */
	public Bitmap loadBitmap(final String imageUrl, final String saveDir,
			final int position, final ImageCallback imageCallback,
			final Handler mHandler) {
		Log.e(TAG, "--------->----------imageUrl="+imageUrl);
		if (!imageUrl.startsWith("http://")) {// 测试图片的地址不是网路地址
			if (imageUrl.contains("DCIM/Camera")) {// 表示 图片不是线上图片、只能是 本地的图片于是不作处理
			} else {
				Log.e(TAG, "图片URL非法");
			}
		}
		synchronized (imageCache) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Object> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = (Bitmap) softReference.get();
			// Recycled bitmaps count as misses and are evicted.
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			imageCache.remove(imageUrl);
		}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded(message.obj, imageUrl, position);
			}
		};
		new Thread() {
			@Override
			public void run() {
				// mHandler is handed to ImageUtil.getBitmapThumbnails. Whatever it returns,
				// including null, is cached and delivered.
				Bitmap bitmap = ImageUtil.getBitmapThumbnails(imageUrl, mContext, null,
						saveDir,mHandler);
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Object>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface ImageCallback {
		public void imageLoaded(Object obj, String imageUrl, int position);
	}

	/**
	 * 从网络加载 Drawable
	 * 
	 * @param strURL
	 * @return
	 */
	public static Drawable loadImageFromUrl(String strURL, String savePath) {
		String picNameTemp = "";
		String picExtension = "";
		String nameStr = ""; // 带有文件后缀的文件名，例如 picName.png
		Drawable drawable = null;
		if (!isCommonPic(strURL)) {// 七牛云上的 图片地址，? 后面带有参数
			picExtension = strURL.substring(strURL.lastIndexOf(".") + 1,
					strURL.lastIndexOf("?"));
			picNameTemp = strURL.substring(strURL.lastIndexOf("?") + 1,
					strURL.length());
			nameStr = picNameTemp + "." + picExtension;
		} else {
			picExtension = strURL.substring(strURL.lastIndexOf(".") + 1,
					strURL.length());
			nameStr = strURL.substring(strURL.lastIndexOf("/") + 1,
					strURL.length());
		}
		String localPath = savePath + "/" + nameStr;
		boolean inSaveDir = isInSaveDir(String.valueOf(savePath), localPath);
		// 本地 存储路径
		if (inSaveDir && new File(localPath).exists()) {
			Log.e(TAG, "loadDrawable  from  local=" + localPath);
			drawable = BitmapDrawable.createFromPath(localPath);
		} else {
			Log.e(TAG, "loadDrawable  from  net=" + strURL);
			Log.e(TAG, "本地存储位置=" + localPath);
			try {
				// Sends an out-of-directory path straight to the in-memory fallback.
				if (!inSaveDir) {
					throw new IOException("path outside save dir: " + localPath);
				}
				InputStream in = getInputStream(strURL);
				FileOutputStream os = null;
				boolean done = false;
				try {
					os = new FileOutputStream(localPath);
					byte[] b = new byte[1024];
					int k = -1;
					while ((k = in.read(b)) != -1) {
						os.write(b, 0, k);
					}
					os.close();
					done = true;
				} finally {
					ImageUtil.closeQuietly(os);
					ImageUtil.closeQuietly(in);
					// Deletes the file whenever the copy did not finish, even when opening it
					// failed, so a truncated file is never taken for a cached one.
					if (!done) {
						new File(localPath).delete();
					}
				}
				drawable = BitmapDrawable.createFromPath(localPath);
			} catch (Exception e) {
				Log.e(TAG, "--------本地获取失败----------直接从网络获取-----");
				e.printStackTrace();
				try { // 本地存储 失败之后 ，直接从网络 获取
					InputStream in = getInputStream(strURL);
					try {
						drawable = Drawable.createFromStream(in, null);
					} finally {
						// getInputStream can return null, hence the check before closing.
						if (in != null) {
							in.close();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return drawable;
	}

	/**
	 * 判断 字符串中 ? 的 位置是否 不大于 . 的 位置。如果是则表示是一般的图片地址，反之则为 七牛云上的 图片地址
	 * 
	 * @param strURL
	 * @return
	 */
	private static boolean isCommonPic(String strURL) {
		int questionIndex = strURL.lastIndexOf("?");
		int dotIndex = strURL.lastIndexOf(".");
		return questionIndex <= dotIndex;
	}

	private static boolean isInSaveDir(String savePath, String localPath) {
		try {
			// Here the whole savePath is the directory. Canonical forms resolve ".." and links, so
			// a URL-derived name that escapes it fails the check; I/O errors give false.
			String base = new File(savePath).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return new File(localPath).getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 图片缓存 释放缓存
	 */
	@SuppressWarnings("rawtypes")  
	public void releaseCashe() {  
		try {  
			String key;  
			Object obj;  
			SoftReference<Object> softReference;  
			// Walks the cache under its lock. Live entries of class Bitmap are recycled if they
			// are not already, a collection is requested per live entry, and then the map is
			// cleared. Errors are printed and swallowed.
			synchronized (imageCache) {
			Set<String> keys = imageCache.keySet();  
			Iterator<String> it = keys.iterator();  
			Class cls;  
			while (it.hasNext()) {  
				key = it.next();             
				softReference = imageCache.get(key);  
				obj=softReference.get();  
				if(obj!=null)  
				{  
					cls=obj.getClass();  

					if(cls.equals(Drawable.class))  
					{  
						((Drawable)obj).setCallback(null);  
					}  
					else if(cls.equals(Bitmap.class))  
					{  
						Bitmap bitmap=(Bitmap)obj;  
						if(null!=bitmap)
						{
							if(!bitmap.isRecycled())
							{
								bitmap.recycle();  
							}
						}
					}  
					System.gc();  
				}                 
			}  
			imageCache.clear();  
			}
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}


	/**
	 * The connect timeout is 5000 ms, and only HTTP 200 returns a stream. Other statuses
	 * disconnect and return null. Any exception is rethrown as a plain Exception that carries only
	 * the original message.
	 */
	public static InputStream getInputStream(String path) throws Exception{
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
				return conn.getInputStream();
			}
			conn.disconnect();

		} catch (Exception e) {
			throw new  Exception(e.getMessage());
		}
		return null;
	}

}

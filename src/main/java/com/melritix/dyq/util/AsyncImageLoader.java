/*
 * Loads images for a URL off the UI thread and keeps them in a map of soft references keyed by
 * that URL. Each load method first checks the map under its lock. On a hit it returns the image at
 * once; on a miss it returns null, starts a worker thread, stores the result (even a null one) in
 * the map, and posts it to a Handler that calls ImageCallback.imageLoaded on the caller's thread.
 * The drawable path downloads into a save directory and reads that file back on later calls, while
 * the bitmap paths hand the work to ImageUtil. releaseCashe empties the map.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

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

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * The caller's thread and worker threads both use this map, so every read and write holds its
	 * monitor. Soft references let the runtime drop images under memory pressure, and a cleared
	 * entry is treated as a miss.
	 */
	private HashMap<String, SoftReference<Object>> imageCache = new HashMap<String, SoftReference<Object>>();
	private Context mContext;

	public AsyncImageLoader(Context context) {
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

		// A URL should go through either the drawable loader or the bitmap loader, because the
		// cached object is cast to the type of whichever method reads it.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Object> softReference = imageCache.get(imageUrl);
				Drawable drawable = (Drawable) softReference.get();
				if (drawable != null) {
					return drawable;
				}
				// The soft reference was cleared or held a null result, so the stale key is
				// removed and the image is fetched again below.
				imageCache.remove(imageUrl);
			}
		}
		// A no-argument Handler binds to the calling thread's Looper, so this method must run on a
		// thread with a Looper, normally the UI thread, and the callback arrives there.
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
					// A null result is cached too; the next call finds a null referent, drops the
					// entry and retries.
					imageCache.put(imageUrl, new SoftReference<Object>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// Null means the image is still pending; the caller receives it later through imageLoaded
		// with the same URL and position.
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
		if (!imageUrl.startsWith("http://")) {// 测试图片的地址不是网路地址
			if (imageUrl.contains("DCIM/Camera")) {// 表示 图片不是线上图片、只能是 本地的图片于是不作处理
			} else {
				Toast.makeText(mContext, "图片URL非法", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "图片URL非法");
			}
		}
		Bitmap cached = cachedBitmap(imageUrl);
		if (cached != null) {
			return cached;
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
				// This loader and mHandler are passed through to ImageUtil.getBitmap. The bitmap
				// it returns, null or not, becomes both the cache entry and the callback payload.
				Bitmap bitmap = ImageUtil.getBitmap(imageUrl, mContext, null,
						saveDir, AsyncImageLoader.this, mHandler);
				// The put runs on the worker thread, so it locks the map just as the UI thread
				// reads do.
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Object>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/** The cached bitmap of the address, or null; a cleared or recycled one is dropped from the cache. */
	private Bitmap cachedBitmap(String imageUrl) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Object> softReference = imageCache.get(imageUrl);
				Bitmap bitmap = (Bitmap) softReference.get();
				// A recycled bitmap can no longer be drawn, so it counts as a miss just like a
				// cleared reference.
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
				imageCache.remove(imageUrl);
			}
		}
		return null;
	}

	/**
	 * Same flow as the five-argument loadBitmap, except that saveName is passed on to
	 * ImageUtil.getBitmap.
	 */
	public Bitmap loadBitmap(final String imageUrl, final String saveDir,
			final int position, final ImageCallback imageCallback,
			final Handler mHandler, final String saveName) {
		if (!imageUrl.startsWith("http://")) {// 测试图片的地址不是网路地址
			if (imageUrl.contains("DCIM/Camera")) {// 表示 图片不是线上图片、只能是 本地的图片于是不作处理
			} else {
				Toast.makeText(mContext, "图片URL非法", Toast.LENGTH_SHORT).show();
				Log.e(TAG, "图片URL非法");
			}
		}
		Bitmap cached = cachedBitmap(imageUrl);
		if (cached != null) {
			return cached;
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
				Bitmap bitmap = ImageUtil.getBitmap(imageUrl, mContext, null,
						saveDir, AsyncImageLoader.this, mHandler, saveName);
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
		// savePath is joined as it stands, so it must end with a separator, or with a name prefix,
		// for the file to land in the intended folder.
		String localPath = savePath + nameStr;
		boolean inSaveDir = isInSaveDir(String.valueOf(savePath), localPath);
		// 本地 存储路径
		if (inSaveDir && new File(localPath).exists()) {
			Log.e(TAG, "loadDrawable  from  local=" + localPath);
			drawable = BitmapDrawable.createFromPath(localPath);
		} else {
			Log.e(TAG, "loadDrawable  from  net=" + strURL);
			Log.e(TAG, "本地存储位置=" + localPath);
			try {
				if (!inSaveDir) {
					// Throwing here skips the download-to-disk step and goes straight to the
					// in-memory fallback in the catch block.
					throw new IOException("path outside save dir: " + localPath);
				}
				// getInputStream returns null for any non-200 response. The read below then
				// throws, and the catch block tries the network once more.
				InputStream in = getInputStream(strURL);
				FileOutputStream os = null;
				boolean complete = false;
				try {
					os = new FileOutputStream(localPath);
					byte[] b = new byte[1024];
					int k = -1;
					while ((k = in.read(b)) != -1) {
						os.write(b, 0, k);
					}
					os.close();
					complete = true;
					in.close();
				} finally {
					ImageUtil.closeQuietly(os);
					ImageUtil.closeQuietly(in);
					// Removes a partly written file, so a later call does not find it and decode a
					// truncated image as a local hit.
					if (!complete && os != null) {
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
						ImageUtil.closeQuietly(in);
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
		// Also true when neither character occurs, since both indexes are then -1.
		return questionIndex <= dotIndex;
	}

	/**
	 * Compares localPath with the directory part of savePath, which is everything up to and
	 * including its last '/'. For example, "/sd/img/p_" gives the prefix "/sd/img/". Canonical
	 * forms resolve ".." and links, so a name taken from the URL that climbs out of that directory
	 * fails the test. An I/O error also yields false.
	 */
	private static boolean isInSaveDir(String savePath, String localPath) {
		try {
			String base = new File(savePath.substring(0,
					savePath.lastIndexOf('/') + 1)).getCanonicalPath();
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
	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public void releaseCashe() {
		try {
			String key;
			Object obj;
			SoftReference<Object> softReference;
			// The lock is held while the map is walked and cleared, so workers that finish
			// meanwhile wait and then add their entries to the emptied map.
			synchronized (imageCache) {
				Set<String> keys = imageCache.keySet();
				Iterator<String> it = keys.iterator();
				Class cls;
				while (it.hasNext()) {
					key = it.next();
					softReference = imageCache.get(key);
					obj = softReference.get();
					if (obj != null) {
						cls = obj.getClass();
						// Drawable entries of any subclass have their callback cleared; Bitmap
						// entries are recycled.
						if (obj instanceof Drawable) {
							((Drawable) obj).setCallback(null);
						} else if (cls.equals(Bitmap.class)) {
							Bitmap bitmap = (Bitmap) obj;
							if (null != bitmap) {
								if (!bitmap.isRecycled()) {
									bitmap.recycle();
								}
							}
						}
						// A collection is requested once for each live entry.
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
	 * URL加载图片 转换成 InputStream
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static InputStream getInputStream(String path) throws Exception {
		// The connect timeout is 5000 ms and no read timeout is set. A stream is returned only for
		// HTTP 200; every other status gives null.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			return conn.getInputStream();
		return null;
	}

}

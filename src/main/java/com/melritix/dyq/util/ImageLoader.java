/*
 * Decodes local image files into smaller bitmaps, either by a sample size with a default-avatar
 * fallback or cut to an exact width and height. loadBitmap serves a bitmap from a soft-reference
 * cache while it is still there, and otherwise decodes it on a new thread at SAMPLE_SIZE, caches
 * it and hands it to an ImageCallback through a Handler; releaseCashe empties the cache and
 * recycles what it held.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melritix.dyq.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地图片加载：按采样值生成缩略图，或按宽高生成缩略图，并可在后台线程中加载后回调
 * 
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * 本地图片在表格中显示时使用的采样值
	 */
	private static final int SAMPLE_SIZE = 4;
	/**
	 * Cache keyed by local path; the worker thread writes while the UI thread reads.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public ImageLoader() {
	}

	/**
	 * 按采样值读取本地图片，例如采样值 4 得到宽高各为原图 1/4 的图片
	 * 
	 * @param imagePath
	 *            本地图片路径
	 * @param inSampleSize
	 *            采样值，小于 1 时按 1 处理
	 * @param context
	 *            上下文，图片不存在或无法解析时返回默认头像
	 * @return
	 */
	public static Bitmap getImageThumbnail(String imagePath, int inSampleSize,
			Context context) {
		Bitmap bitmap = null;
		if (imagePath != null && new File(imagePath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
			// 内存不足时加大采样值重试
			do {
				try {
					bitmap = BitmapFactory.decodeFile(imagePath, options);
				} catch (OutOfMemoryError e) {
					options.inSampleSize = options.inSampleSize * 2;
					Log.e(TAG, "内存不足，采样值=" + options.inSampleSize);
					continue;
				}
				break;
			} while (true);
		}
		// Reached with null for a null path, a missing file or a file the decoder cannot read; the
		// context is used only here.
		if (bitmap == null) {
			Log.e(TAG, "图片不存在或无法解析：" + imagePath);
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.avatar_default);
		}
		return bitmap;
	}

	/**
	 * 按指定的宽高生成本地图片的缩略图，先按比例采样再裁剪到 width x height
	 * 
	 * @param imagePath
	 *            本地图片路径
	 * @param width
	 * @param height
	 * @return 图片无法解析时为 null
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片的宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		// Example: a 1000x800 image for a 100x100 target gives ratios 10 and 8, so sample size 8
		// is requested and the result is cropped to 100x100. A target larger than the image gives
		// 0, raised to 1.
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		// 取较小的缩放比，保证采样后的图片不小于目标大小
		int be = beWidth < beHeight ? beWidth : beHeight;
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// 裁剪到指定大小，原图回收
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 后台线程加载本地图片缩略图。缓存中有时直接返回，否则返回 null，加载完成后在调用线程上回调
	 * 
	 * @param imagePath
	 *            本地图片路径
	 * @param imageCallback
	 * @param position
	 *            原样传给回调
	 * @param context
	 * @return
	 */
	public Bitmap loadBitmap(final String imagePath,
			final ImageCallback imageCallback, final int position,
			final Context context) {
		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			Bitmap bitmap = softReference.get();
			// An entry whose bitmap was collected or recycled is dropped and loaded again.
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
			imageCache.remove(imagePath);
		}
		// Created on the calling thread, so the callback runs on that thread's Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imagePath,
						position);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = getImageThumbnail(imagePath, SAMPLE_SIZE,
						context);
				// The cache stores the result even when it is the default avatar.
				imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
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
		public void imageLoaded(Bitmap bitmap, String imageUrl, int position);
	}

	/**
	 * 图片缓存 释放缓存
	 */
	public void releaseCashe() {
		ArrayList<SoftReference<Bitmap>> refs;
		// Iterating a synchronized map's values needs the map's own lock, so the values are copied
		// and the map cleared under it, and the bitmaps are recycled after.
		synchronized (imageCache) {
			refs = new ArrayList<SoftReference<Bitmap>>(imageCache.values());
			imageCache.clear();
		}
		for (SoftReference<Bitmap> softReference : refs) {
			Bitmap bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		System.gc();
	}
}

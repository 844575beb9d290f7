package com.melritix.loadwebimage.imageutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 网络图片的本地文件缓存：有SD卡时放在 /sdcard/.tts/LazyList，否则放在应用的缓存目录
 * 
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					".tts/LazyList");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 图片地址对应的缓存文件，文件名取地址的 hashCode
	 * 
	 * @param url
	 * @return
	 */
	public File getFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

}

/*
 * Loads bitmaps from a local cache directory or over HTTP, caching each download in a file named
 * after its URL. It decodes with a sample size that grows whenever memory runs out. getBitmap and
 * getBitmapThumbnails choose the source: paths containing "DCIM/Camera/" are read directly, and an
 * existing cache file is decoded. Otherwise the URL is downloaded into the cache file and then
 * decoded from it. Failures post LOCAL_IMAGE_FILE_NOT_FIND or NET_IMAGE_FILE_NOT_FIND to an
 * optional Handler, and download failures return a bundled fallback image. Other helpers check
 * connectivity, format file sizes, name files from URLs, scale to the screen and round corners.
 */
package com.melritix.dyq.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.melritix.dyq.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * Every member is static except FormetFileSize, which needs an instance. The two int constants are
 * the what values of the empty messages sent to callers' Handlers on failure.
 */
public class ImageUtil {
	private static final String TAG = "ImageUtil";
	/**
	 * 没有找到本地图片
	 */
	public static final int LOCAL_IMAGE_FILE_NOT_FIND = -1233;
	/**
	 * 没有找到网络图片
	 */
	public static final int NET_IMAGE_FILE_NOT_FIND = -1234;

	/**
	 * 从本地获取drawable
	 * 
	 * @param context
	 * @param localImagePath
	 * @param options
	 * @param asyncImageLoader
	 * @param mHandler
	 * @return
	 */
	public static Drawable getDrawableFromLocal(Context context,
			String localImagePath, BitmapFactory.Options options,
			AsyncImageLoader asyncImageLoader, Handler mHandler) {
		// A null bitmap from the loader yields a null drawable rather than an empty one.
		Bitmap b = getBitMapFromLocal(context, localImagePath, options,
				asyncImageLoader, mHandler);
		BitmapDrawable drawable = null;
		if (b != null) {
			drawable = new BitmapDrawable(b);
		}
		return drawable;
	}
	/**
	 * 将指定的bitmap转成Drawable
	 * @param bitmap
	 * @return
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap){
		return bitmap != null ? new BitmapDrawable(bitmap) : null;
	}
	/**
	 * 获取图片保存的路径
	 * 
	 * @param context
	 *            应用上下文
	 * @param saveDirName
	 *            应用下的保存路径
	 * @return 路径
	 */
	public static String getSavePath(Context context, String saveDirName) {
		// With external storage mounted, the base is a hidden folder on the SD card; otherwise it
		// is the app's data directory. A non-null saveDirName adds a subfolder: "avatars" gives
		// "/sdcard/.tts//avatars/", which File normalises to "/sdcard/.tts/avatars".
		boolean ishasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String pagName = context.getPackageName() + "/cach/images/";
		String parentStr = ishasSD ? "/sdcard/.tts/" : "/data/data/"
				+ pagName;
		if (saveDirName != null) {
			parentStr += "/" + saveDirName + "/";
		}
		File file = new File(parentStr);
		boolean isCreated = file.exists();
		if (!isCreated) {
			// The result of mkdirs is not checked; the path is returned either way.
			file.mkdirs();
		}
		return file.getPath();
	}

	/**
	 * 获取指定的网络图片
	 * 
	 * @param strURL
	 *            图片地址
	 * @param file
	 *            文件的路径
	 * @param context
	 *            上下文
	 * @param asyncImageLoader
	 * @param mHandler
	 * @return
	 */
	private static Bitmap getNetBitmap(String strURL, File file,
			Context context, AsyncImageLoader asyncImageLoader, Handler mHandler) {
		Log.e(TAG, "---------------getBitmap from net");
		// When offline nothing is downloaded, and the method falls through to decoding the cache
		// file path as it is.
		if (isConnnected(context)) {
			HttpURLConnection con = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(strURL);
				con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.connect();
				in = con.getInputStream();
				// The response is written straight into the cache file. The IOException and
				// generic branches delete it, so a later exists() check does not take a partial
				// file as cached.
				out = new FileOutputStream(file.getPath());
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(NET_IMAGE_FILE_NOT_FIND);
				}
				e.printStackTrace();
				// The bundled image is returned so callers still get a bitmap; the Handler message
				// tells them it is a fallback.
				return readBitMapFromResource(context, R.drawable.photo5);
			} catch (IOException e) {
				file.delete();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(NET_IMAGE_FILE_NOT_FIND);
				}
				e.printStackTrace();
				return readBitMapFromResource(context, R.drawable.photo5);
			} catch (Exception e) {
				file.delete();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(NET_IMAGE_FILE_NOT_FIND);
				}
				e.printStackTrace();
				return readBitMapFromResource(context, R.drawable.photo5);
			} finally {
				closeQuietly(in);
				closeQuietly(out);
				if (con != null) {
					con.disconnect();
				}
			}
		}
		// After a successful download the new file is decoded with null options, so the sample
		// size starts at 1 and retries go through getBitMapFromLocal.
		return getBitMapFromLocal(context, file.getPath(), null,
				asyncImageLoader, mHandler);
	}

	/**
	 * 从资源中读取图片
	 * 
	 * @param context
	 *            应用上下文
	 * @param resId
	 *            资源id
	 * @return
	 */
	public static Bitmap readBitMapFromResource(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. inPurgeable and
		// inInputShareable only take effect on older Android versions.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取图片资源
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		closeQuietly(is);
		return bitmap;
	}

	/**
	 * 通过指定参数获取图片
	 * 
	 * @param url
	 *            图片的路径
	 * @param context
	 *            上下文
	 * @param options
	 *            解码参数
	 * @param savaDirName
	 *            当前应用存放的路径
	 * @param asyncImageLoader
	 *            异步图片加载器
	 * @param mHandler
	 * @return
	 */
	public static Bitmap getBitmap(String url, Context context,
			BitmapFactory.Options options, String savaDirName,
			AsyncImageLoader asyncImageLoader, Handler mHandler) {
		Bitmap bitmap = null;
		String imageName = getImageNameFromURL(url);
		File file = null;
		// 如果是在sd卡的根目录下保存就直接从那里取
		if (savaDirName != null && savaDirName.startsWith("/sdcard/")) {
			file = new File(savaDirName, imageName);
		} else {
			file = new File(getSavePath(context, savaDirName), imageName);
		}
		// Camera paths are local files: the url is decoded directly and the cache file is not
		// used.
		if (url.contains("DCIM/Camera/")) {
			bitmap = getBitMapFromLocal(context, url, null, asyncImageLoader,
					mHandler);
		} else {
			if (file.exists()) {
				Log.e(TAG, "getBitmap from Local=" + file.getPath());
				bitmap = getBitMapFromLocal(context, file.getPath(), options,
						asyncImageLoader, mHandler);
			} else {
				bitmap = getNetBitmap(url, file, context, asyncImageLoader,
						mHandler);
			}
		}
		return bitmap;
	}
	
	/**
	 * 通过指定参数获取图片(自定义图片名称(***.jpg))
	 */
	public static Bitmap getBitmap(String url, Context context,
			BitmapFactory.Options options, String savaDirName,
			AsyncImageLoader asyncImageLoader, Handler mHandler, String saveName) {
		// Same flow as the previous overload, except that the cache file is named saveName instead
		// of a name derived from url.
		Bitmap bitmap = null;
		File file = null;
		// 如果是在sd卡的根目录下保存就直接从那里取
		if (savaDirName != null && savaDirName.startsWith("/sdcard/")) {
			file = new File(savaDirName, saveName);
		} else {
			file = new File(getSavePath(context, savaDirName), saveName);
		}
		if (url.contains("DCIM/Camera/")) {
			bitmap = getBitMapFromLocal(context, url, null, asyncImageLoader,
					mHandler);
		} else {
			if (file.exists()) {
				Log.e(TAG, "getBitmap from Local=" + file.getPath());
				bitmap = getBitMapFromLocal(context, file.getPath(), options,
						asyncImageLoader, mHandler);
			} else {
				bitmap = getNetBitmap(url, file, context, asyncImageLoader,
						mHandler);
			}
		}
		return bitmap;
	}
	
	/**
	 * 通过指定参数获取缩略图
	 * 
	 * @param url
	 *            图片的路径
	 * @param context
	 *            上下文
	 * @param options
	 *            解码参数
	 * @param savaDirName
	 *            当前应用存放的路径
	 * @param mHandler
	 * @return
	 */
	public static Bitmap getBitmapThumbnails(String url, Context context,
			BitmapFactory.Options options, String savaDirName, Handler mHandler) {
		Bitmap bitmap = null;
		String imageName = getImageNameFromURL(url);
		File file = null;
		// 如果是在sd卡的根目录下保存就直接从那里取
		if (savaDirName != null && savaDirName.startsWith("/sdcard/")) {
			file = new File(savaDirName, imageName);
		} else {
			file = new File(getSavePath(context, savaDirName), imageName);
		}
		if (url.contains("DCIM/Camera/")) {
			// Every branch hands decoding to ImageLoader.getImageThumbnail with the same type
			// argument 2.
			bitmap = ImageLoader.getImageThumbnail(url, 2, context);
		} else {
			if (file.exists()) {
				Log.e(TAG, "getBitmap from Local=" + file.getPath());
				bitmap = ImageLoader.getImageThumbnail(file.getPath(), 2,
						context);
			} else {
				bitmap = getNetBitmapThumbnails(url, file, context, mHandler,
						2);
			}
		}
		return bitmap;
	}

	/**
	 * 获取指定的图片缩略图
	 * 
	 * @param strURL
	 *            图片地址
	 * @param file
	 *            文件的路径
	 * @param context
	 *            上下文
	 * @param mHandler
	 * @param imageType
	 * @return
	 */
	private static Bitmap getNetBitmapThumbnails(String strURL, File file,
			Context context, Handler mHandler, int imageType) {
		Log.e(TAG, "---------------getBitmap from net");
		if (isConnnected(context)) {
			InputStream in = null;
			FileOutputStream out = null;
			try {
				URL url = new URL(strURL);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.connect();
				in = con.getInputStream();
				out = new FileOutputStream(file.getPath());
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			} catch (MalformedURLException e) {

			} catch (FileNotFoundException e) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(NET_IMAGE_FILE_NOT_FIND);
				}
				return readBitMapFromResource(context, R.drawable.bg_03);
			} catch (IOException e) {
				file.delete();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(NET_IMAGE_FILE_NOT_FIND);
				}
				return readBitMapFromResource(context, R.drawable.bg_03);
			} catch (Exception e) {
				file.delete();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(NET_IMAGE_FILE_NOT_FIND);
				}
				e.printStackTrace();
				return readBitMapFromResource(context, R.drawable.bg_03);
			} finally {
				closeQuietly(in);
				closeQuietly(out);
			}
		}
		// Reached after a successful download or when offline; both decode from the cache path.
		return ImageLoader.getImageThumbnail(file.getPath(), 2, context);
	}

	/**
	 * 文件大小单位转换
	 * 
	 * @param fileS
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		// "#.00" keeps two decimals and drops the leading zero below 1. So 512 gives "512.00B",
		// 1536 gives "1.50K", and 0 gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 获取本地图片内容
	 * 
	 * @param localImagePath
	 *            本地图片的路径
	 * @param options
	 *            解码参数
	 * @param asyncImageLoader
	 *            异步图片加载器
	 * @param mHandler
	 * @return
	 */
	public static Bitmap getBitMapFromLocal(Context context,
			String localImagePath, BitmapFactory.Options options,
			AsyncImageLoader asyncImageLoader, Handler mHandler) {
		Log.e(TAG, "localImagePath=" + localImagePath);
		Bitmap bitmap = null;

		File file = new File(localImagePath);
		// File.length returns 0 for a missing file as well, so missing and empty files both go to
		// ImageLoader instead of the decode loop.
		if (file.length() == 0) {
			return ImageLoader.getImageThumbnail(localImagePath, 3,
					context);
		}
		boolean isUseDefault = true;
		int count = 0;
		// 内存不足时加大缩放比重试
		do {
			InputStream in = null;
			try {
				in = new FileInputStream(localImagePath);
				long lenth = file.length();
				// Without caller options, the sample size goes 1, 2, 3 across retries. A size n
				// decodes about 1/n of each dimension, and the decoder may round n down to a power
				// of two.
				if (options == null) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = ++count;
					Log.e(TAG, "缩放比=" + count);
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeStream(in, null, opt);
				} else {
					// On the first try, files under 100 KB use 1 and larger ones use getCount.
					// After an OutOfMemoryError the caller's options object is incremented in
					// place, so the caller sees the changed inSampleSize afterwards.
					if (file.length() < 100 * 1024 && isUseDefault) {
						options.inSampleSize = 1;
					} else if (isUseDefault) {
						options.inSampleSize = getCount(lenth);
					} else {
						options.inSampleSize++;
					}
					Log.e(TAG, "缩放比=" + options.inSampleSize);
					bitmap = BitmapFactory.decodeStream(in, null, options);
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "需要加载的图片不存在！path=" + localImagePath);
				e.printStackTrace();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(LOCAL_IMAGE_FILE_NOT_FIND);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError o) {
				// continue skips the break; the finally block still closes the stream before the
				// retry.
				isUseDefault = false;
				continue;
			} finally {
				closeQuietly(in);
			}
			break;
		} while (true);
		return bitmap;
	}

	/**
	 * 下载附件中的图片
	 */
	public static boolean downLoadAttImg(Context context, String strURL,
			int type) {
		String imageName = getImageNameFromURL(strURL);
		File file = null;
		// Type 1 picks one subfolder; any other value picks the other.
		if (type == 1) {
			file = new File(
					"/sdcard/.TTS/att/que/" + imageName);
		} else {
			file = new File(
					"/sdcard/.TTS/att/ans/" + imageName);
		}
		// An existing non-empty file counts as already downloaded, so no request is made.
		if (file.exists() && file.length() > 0)
			return true;
		else {
			try {
				file.getParentFile().mkdirs();
				// An empty file is created before connecting, and each failure path deletes it.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (isConnnected(context)) {
				InputStream in = null;
				FileOutputStream out = null;
				try {
					URL url = new URL(URLEncoder.encode(strURL, "utf-8")
							.replaceAll("\\+", "%20").replaceAll("%3A", ":")
							.replaceAll("%2F", "/"));
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setDoInput(true);
					con.connect();
					in = con.getInputStream();
					out = new FileOutputStream(file.getPath());
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} catch (MalformedURLException e) {
					file.delete();
					return false;
				} catch (IOException e) {
					file.delete();
					return false;
				} catch (Exception e) {
					file.delete();
					return false;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}
			} else {
				file.delete();
				return false;
			}
		}
		return true;
	}

	/**
	 * 按屏幕大小缩放本地图片
	 * 
	 * @param imgPath
	 *            图片路径
	 * @param context
	 * @param mHandler
	 * @return
	 */
	public static Bitmap getFitBitmapFromLocal(String imgPath, Activity context,
			Handler mHandler) {
		// Returns null when decoding fails.
		Bitmap bitmap = getBitMapFromLocal(context, imgPath, null, null,
				mHandler);
		if (bitmap == null) {
			return null;
		}
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int rHeight= dm.heightPixels - 5;
		int rWidth = dm.widthPixels - 5;

		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		// Picks the larger scale that still fits the screen minus 5 px per axis. On a 1080x1920
		// screen the limits are 1075x1915. A 500x500 image has ratio 1.0, which exceeds 1075/1915,
		// so width limits it: scale 2.15 gives 1075x1075.
		float scale = (((float) rWidth / rHeight) > ((float) width / height)) ? (float) rHeight / height
				: (float) rWidth / width;

		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		// 缩放图片动作
		matrix.postScale(scale, scale);

		Log.d(TAG, "^^^^^^^^^^^^^^^^^^^^ : " + scale);

		// The filter flag set to true applies bilinear filtering while scaling.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	private static int getCount(long lenth) {
		// Integer division runs before the square root. 1048576 bytes gives 10, sqrt 3.16,
		// truncated to 3, plus 1, so the result is 4. 150 KB gives 1, then 1, then 2.
		return ((int) (Math.sqrt(lenth / (100 * 1024))) + 1);
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				// Close failures are printed and swallowed, so cleanup in finally blocks never
				// throws.
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过得到图片的网络路径获取图片的名称
	 * 
	 * @param strURL
	 * @return
	 */
	public static String getImageNameFromURL(String strURL) {
		String imageName = isCommonPic(strURL) ? (strURL
				.substring(strURL.lastIndexOf("/") + 1, strURL.length()))
				: (strURL.substring(strURL.lastIndexOf("?") + 1,
						strURL.length())
						+ "." + getImageTypeFromURL(strURL));
		return imageName;
	}

	/**
	 * 从url中获取图片的类型
	 * 
	 * @param strURL
	 * @return
	 */
	private static String getImageTypeFromURL(String strURL) {
		String imageType = isCommonPic(strURL) ? strURL.substring(strURL
				.lastIndexOf(".") + 1, strURL.length())
				: strURL.substring(strURL.lastIndexOf(".") + 1, strURL
						.lastIndexOf("?"));
		return imageType;
	}

	/**
	 * 检查网络连接状态
	 * 
	 * @param context
	 *            上下文
	 * @return true 网络ok
	 */
	public static boolean isConnnected(Context context) {
		boolean conn = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// get all network info
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				// 循环遍历网络是否已经连接
				for (NetworkInfo ni : info) {
					// 判断是否连接上了
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						conn = true;
						Log.e(TAG, "the net is ok");
						break;
					}
				}
			}
		}
		if (!conn) {
			// The toast appears on every failed check, including those made by the download
			// helpers.
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
		return conn;
	}

	/**
	 * 判断url地址的图片是否是常规图片
	 * 
	 * @param strURL
	 * @return
	 */
	private static boolean isCommonPic(String strURL) {
		// With no '?', lastIndexOf returns -1, which is at most any dot index, so plain URLs count
		// as common.
		int questionIndex = strURL.lastIndexOf("?");
		int dotIndex = strURL.lastIndexOf(".");
		return questionIndex <= dotIndex ? true : false;
	}

	public static boolean isImage(String url) {
		String temp = url.toUpperCase();
		// The check ignores case. Only ".JPEG" and ".GIF" require the dot, so a name ending "xpng"
		// also matches.
		if (temp.endsWith(".JPEG") || temp.endsWith(".GIF")
				|| temp.endsWith("JPG") || temp.endsWith("PNG")
				|| temp.endsWith("BMP")) {
			return true;
		}
		return false;
	}

	/**
	 * 根据指定的bitmap生成自定义圆角的图片
	 * 
	 * @param bitmap 原始图片
	 * @param roundPx 圆角度数(转换好)
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// An opaque rounded rectangle is drawn on a transparent ARGB_8888 canvas. SRC_IN then
		// keeps the bitmap's pixels only inside that shape, so the corners become transparent.
		// roundPx is the corner radius in pixels on both axes.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}

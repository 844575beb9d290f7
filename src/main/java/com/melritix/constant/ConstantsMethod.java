/*
 * Static helpers for a class-portal Android client that download avatar images to external
 * storage, decode them into plain or grayscale bitmaps, and build the portal page addresses the
 * app opens. They also fetch user records from the portal's web service and parse them into
 * UserMessage objects. Records are split on "$%^" and fields on "!@#". Friend lists go into the
 * SysVars application object's maps, and getUserMessageByID searches those maps in a fixed order
 * before asking the server. The download methods share one pattern: take the file suffix from the
 * URL, GET the image with a 5-second connect timeout, and on a FileNotFoundException retry with a
 * DefaultIcon.jpg address beside the original folder.
 */
package com.melritix.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Environment;

import com.melritix.bean.UserMessage;
import com.melritix.dyq.R;
import com.melritix.dyq.util.WebService;
import com.melritix.dyq.util.WebService_Private_Chat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 设为常量的类
 */
public final class ConstantsMethod {

	/**
	 * Reads the stream in 1024-byte chunks until read returns -1, then closes both streams. A null
	 * stream gives null instead of an empty array, so callers must tell "no stream" apart from
	 * "empty body".
	 */
	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		if (inStream != null) {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			inStream.close();
		} else {
			return null;
		}
		return outSteam.toByteArray();

	}

	/** Copies the stream into the file; both are closed, also when a read or write fails. */
	private static void save(InputStream input, String path) throws IOException {
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(path);
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
	}

	/**
	 * @param img_name
	 *            :图片保存的本地名称
	 * @param img_url
	 *            :图片的服务器地址
	 * @return
	 */
	public static final boolean downLoadImg(String img_name, String img_url) {

		try {

			// The suffix keeps the dot: ".../Avatar/12.jpg" gives ".jpg". A URL with no dot makes
			// lastIndexOf return -1, substring(-1) throws StringIndexOutOfBoundsException, and the
			// outer catch returns false.
			String suffix = img_url
					.substring(img_url.lastIndexOf("."));
			// Images go into the ".TTS" folder under external storage, whose leading dot hides it
			// from ordinary listings. mkdirs returns false when the folder already exists; that
			// result is ignored, so repeat calls are harmless.
			String SDCardPath = Environment.getExternalStorageDirectory() + "/";
			String ImgHeadFilePath = SDCardPath + ".TTS/";

			// 创建本地文件夹
			// 保存头像
			File ImgHeadPath_private = new File(ImgHeadFilePath);
			ImgHeadPath_private.mkdirs();

			InputStream input = null;
			try {
				URL url = new URL(img_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				input = new BufferedInputStream(conn.getInputStream());
			} catch (Exception e) {
				// HttpURLConnection.getInputStream throws FileNotFoundException for a 404, and
				// only that case is matched here through the exception text. Any other failure
				// leaves input null, so save fails and the method returns false.
				if (e.toString().contains("java.io.FileNotFoundException")) {
					String myUrl = img_url.substring(0,
							img_url.lastIndexOf("Avatar"))
							+ "DefaultIcon.jpg";
					URL url = new URL(myUrl);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					input = new BufferedInputStream(conn.getInputStream());
				}
			}

			// 更新文件
			save(input, ImgHeadFilePath + img_name + suffix);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 
	 * @param img_name
	 *            :图片保存的本地名称
	 * @param img_url
	 *            :服务器图片的地址
	 * @return 返回当前建立的本地文件的路径
	 */
	public static final String downStuLoadImg(String img_name, String img_url) {

		// Starts empty so that every failure path returns "", and callers can test for that
		// instead of null.
		String imagePath = "";
		try {
			String suffix = img_url
					.substring(img_url.lastIndexOf("."));

			// Unlike the other download methods, this one writes into the camera folder, so the
			// file sits with the user's photos rather than in the hidden cache.
			String ImgHeadFilePath = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/";

			// 创建本地文件夹
			// 保存头像
			File ImgHeadPath_private = new File(ImgHeadFilePath);
			ImgHeadPath_private.mkdirs();

			InputStream input = null;
			try {
				URL url = new URL(img_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				input = new BufferedInputStream(conn.getInputStream());
			} catch (Exception e) {
				if (e.toString().contains("java.io.FileNotFoundException")) {
					String myUrl = img_url.substring(0,
							img_url.lastIndexOf("Avatar"))
							+ "DefaultIcon.jpg";
					URL url = new URL(myUrl);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					// The default icon is opened and closed without being saved. Any failure of
					// the first request ends the method with "" whatever the fallback did.
					new BufferedInputStream(conn.getInputStream()).close();
				}

				return "";
			}
			// The path is assigned before save runs, but the catch below resets it to "" if
			// writing fails. A non-empty result therefore means save returned normally.
			imagePath = ImgHeadFilePath + img_name + suffix;
			save(input, imagePath);
		} catch (Exception e) {
			e.printStackTrace();
			imagePath = "";
		}
		return imagePath;
	}

	public static final void downLoadImgWeb(String img_name, String img_url)
			throws Exception {

		try {

			String suffix = img_url
					.substring(img_url.lastIndexOf("."));
			String SDCardPath = Environment.getExternalStorageDirectory() + "/";
			String ImgHeadFilePath = SDCardPath + ".TTS/";

			// 创建本地文件夹
			// 保存头像
			File ImgHeadPath_private = new File(ImgHeadFilePath);
			ImgHeadPath_private.mkdirs();

			InputStream input = null;
			try {
				URL url = new URL(img_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				input = new BufferedInputStream(conn.getInputStream());
			} catch (Exception e) {
				if (e.toString().contains("java.io.FileNotFoundException")) {
					String myUrl = img_url.substring(0,
							img_url.lastIndexOf("Avatar"))
							+ "DefaultIcon.jpg";
					URL url = new URL(myUrl);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					input = new BufferedInputStream(conn.getInputStream());
				}
			}

			// 更新文件
			save(input, ImgHeadFilePath + img_name + suffix);
		} catch (Exception e) {
			e.printStackTrace();
			// Only string-index failures reach the caller, such as a URL with no dot, or a missing
			// "Avatar" in the 404 fallback. Network and file errors are printed and swallowed, so
			// a normal return does not prove the file was written.
			if (e.toString().contains("StringIndexOutOfBoundsException")) {
				throw e;
			}
		}

	}

	/**
	 * @param img_name
	 *            :图片保存的本地名称
	 * @param img_url
	 *            :图片的服务器地址
	 */
	public static final void downLoadImgs(String img_name, String img_url) {

		try {

			String suffix = img_url
					.substring(img_url.lastIndexOf("."));

			String SDCardPath = Environment.getExternalStorageDirectory() + "/";
			String ImgHeadFilePath = SDCardPath + ".TTS/";

			// 创建本地文件夹
			// 保存头像
			File ImgHeadPath_private = new File(ImgHeadFilePath);
			ImgHeadPath_private.mkdirs();

			InputStream input = null;

			try {
				URL url = new URL(img_url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);

				input = new BufferedInputStream(conn.getInputStream());
			} catch (Exception e) {
				if (e.toString().contains("java.io.FileNotFoundException")) {
					// Same fallback as downLoadImg except that the cut is made at the last "User"
					// rather than "Avatar". This method suits URLs whose image folder sits under a
					// "User" segment; without that segment, the fallback throws and is swallowed.
					String myUrl = img_url.substring(0,
							img_url.lastIndexOf("User"))
							+ "DefaultIcon.jpg";
					URL url = new URL(myUrl);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					input = new BufferedInputStream(conn.getInputStream());
				}
			}

			// 更新文件
			save(input, ImgHeadFilePath + img_name + suffix);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从后台拉头像，返回Bitmap
	 */
	public static final Bitmap GetBitmapFromURL(String headImgUrl,
			Context context) {

		Bitmap bitmap = null;
		try {
			// Relative paths from the web service get the portal's site root prepended; URLs that
			// already contain it are used as is.
			if (!headImgUrl.contains("http://www.classportal.example/")) {
				headImgUrl = "http://www.classportal.example/" + headImgUrl;
			}
			URL myFileUrl = new URL(headImgUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data that is not an image, such as an error page. That
			// case swaps in the bundled avatar_default drawable.
			bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.avatar_default);
			}
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Covers the failure paths too: a bad URL, a connection error, or any other exception also
		// ends with the default avatar.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.avatar_default);
		}
		return bitmap;
	}

	/**
	 * 将本地文件解析为灰度Bitmap
	 * 
	 * @return
	 */
	public static final Bitmap GetGrayscaleBitmapFromFilePath(
			String imgHeadPath, SysVars sysVars) {
		// Overload taking SysVars; only its resources are used, for the fallback drawable. Only
		// FileNotFoundException and IOException are caught here, silently; any other exception
		// reaches the caller.
		Bitmap bitmapGrayscale = null;

		try {
			FileInputStream fis = new FileInputStream(imgHeadPath);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(sysVars.getResources(),
						R.drawable.avatar_default);
			}
			fis.close();

			// grayscale
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			// RGB_565 has no alpha channel, so transparent areas of the source come out opaque in
			// the result.
			bitmapGrayscale = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bitmapGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// A saturation of 0 turns the colour matrix into a luminance mix, so drawing through
			// this paint copies the source in gray at the same size.
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bitmap, 0, 0, paint);

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		// Reached when the file is missing or unreadable, since bitmapGrayscale stays null. The
		// default avatar returned then is in colour, not gray.
		if (bitmapGrayscale == null) {
			bitmapGrayscale = BitmapFactory.decodeResource(
					sysVars.getResources(), R.drawable.avatar_default);
		}
		return bitmapGrayscale;
	}

	/**
	 * 将本地文件解析为灰度Bitmap
	 * 
	 * @return
	 */
	public static final Bitmap GetGrayscaleBitmapFromFilePath(
			String imgHeadPath, Context context) {
		// Same steps as the SysVars overload, but errors are printed and the stream is closed only
		// after drawing. If decoding or drawing throws, the stream is left open.
		Bitmap bitmapGrayscale = null;
		try {
			FileInputStream fis;

			fis = new FileInputStream(imgHeadPath);

			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.avatar_default);
			}

			// grayscale
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			bitmapGrayscale = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bitmapGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bitmap, 0, 0, paint);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bitmapGrayscale == null) {
			bitmapGrayscale = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.avatar_default);
		}
		return bitmapGrayscale;
	}

	/**
	 * 从后台拉头像，返回灰度Bitmap
	 */
	public static final Bitmap GetGrayscaleBitmapFromURL(String headImgUrl,
			Context context) {

		Bitmap bitmapGrayscale = null;
		try {
			// No site root is prepended here, unlike GetBitmapFromURL, so a relative path makes
			// new URL throw MalformedURLException and the default avatar is returned.
			URL myFileUrl = new URL(headImgUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.avatar_default);
			}
			is.close();

			// grayscale
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();

			bitmapGrayscale = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			Canvas c = new Canvas(bitmapGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(bitmap, 0, 0, paint);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		// The fallback avatar is returned in colour; only images that were actually downloaded
		// come back gray.
		if (bitmapGrayscale == null) {
			bitmapGrayscale = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.avatar_default);
		}

		return bitmapGrayscale;

	}

	/**
	 * 将Bitmap转为字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any alpha channel. ByteArrayOutputStream keeps its bytes after
		// close, so toByteArray still returns the full image.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/**
	 * 查询个人信息
	 * 
	 * @param user_Id
	 * @return
	 */
	public static final String Query_Personal_information_from_public_db(
			String user_Id) {
		// Stays "" when the web-service call throws IOException or XmlPullParserException;
		// otherwise whatever getPersonal_Info returns is passed through unchanged.
		String personalInfo = "";
		try {
			personalInfo = WebService.getPersonal_Info("read_u_user",
					"http://ws.classportal.example/read_u_user", user_Id);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return personalInfo;
	}

	/**
	 * 获取登录url 班级互联
	 * 
	 * @param Login_Id
	 * @param PWD
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Class_Internet_URL(String Login_Id,
			String PWD, String Login_School_Id) {
		// All of these builders append their arguments as given, without URL encoding, so values
		// must not contain characters such as "&" or "=". Login_School_Id is ignored here, and the
		// address ends with an empty ClassID parameter.
		return "http://www.classportal.example/UserLogin.aspx?UserID="
				+ Login_Id + "&WP=" + PWD+"&Tag=1&ClassID=";
	}

	/**
	 * 获取登录url 班级博客
	 * 
	 * @param Login_Id
	 * @param PWD
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Blog_URL(String Login_Id, String PWD,
			String Login_School_Id) {
		// Same login page as Get_Class_Internet_URL; only Tag=0 instead of Tag=1 and the missing
		// ClassID parameter differ.
		return "http://www.classportal.example/UserLogin.aspx?UserID="
				+ Login_Id + "&WP=" + PWD+"&Tag=0";
	}

	/**
	 * 获取登录url 我的考试
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Exam_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		// Login_Id fills both uID and ID; the school id is unused, as in most builders below.
		return "http://wap.classportal.example/Class/MyTest.aspx?uID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 我的作业
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Homework_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/MyTask.aspx?uID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 我的考勤
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Kaoqin_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id, String childrenId) {
		// Here the child's id goes into uID while the logged-in id goes into ID, which is how a
		// parent's view points at one child.
		return "http://wap.classportal.example/Class/MyCard.aspx?uID="
				+ childrenId + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 课程表
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Syllabus_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		// Builds the same address as Get_Curriculum_URL, so either can be used for the timetable
		// page.
		return "http://wap.classportal.example/Class/Myschedule.aspx?UID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 学生考评
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Student_Examine_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		// Produces the same address as Get_Parent_Examine_URL; the two differ only in which screen
		// calls them.
		return "http://wap.classportal.example/Class/Evalation.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 家长考评
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Parent_Examine_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/Evalation.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 教师考核
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Teacher_Examine_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/TeacherEvalation.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班级活动
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Class_Activity_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/CActivity.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班级公告
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Class_GongGao_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/ClassNot.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 学校公告
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_School_GongGao_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		// The only page builder that passes Login_School_Id on, as the CTSchoolID parameter.
		return "http://wap.classportal.example/Class/NoticeList.aspx?ID="
				+ Login_Id
				+ "&ClassID="
				+ Login_Class_Id
				+ "&CTSchoolID="
				+ Login_School_Id;
	}

	/**
	 * 获取登录url 教师评语
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Teacher_Pingyu_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id, String childrenId) {
		// ID carries the child's id and UID the logged-in id, the reverse of Get_Teacher_KaoHe_URL
		// below.
		return "http://wap.classportal.example/Class/Comment.aspx?ID="
				+ childrenId + "&UID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 教师考核
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Teacher_KaoHe_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id, String childrenId) {
		// Same page as the examine builders, plus a UID parameter holding the child's id.
		return "http://wap.classportal.example/Class/Evalation.aspx?ID="
				+ Login_Id + "&UID=" + childrenId + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 课程表
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Curriculum_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/Myschedule.aspx?UID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 我的班级学校
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_MyClassAndSchool_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/TeacherUserationSchool.aspx?uID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 考试管理
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 * @return
	 */
	public static final String Get_Examination_Management_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/TeacherTestList.aspx?uID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 动态
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 */
	public static final String Get_Class_Status_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/Dynamic.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班级公告(老师身份进入)
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 */
	public static final String Teacher_Get_Class_GongGao_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/Notice.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班级活动（老师身份进入）
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 */
	public static final String Teacher_Get_Class_HuoDong_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/TActivity.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 课件（教师身份进入）
	 * 
	 * @param Login_Id
	 * @param Login_Class_Id
	 * @param Login_School_Id
	 */
	public static final String Get_Teacher_KeJian_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/Tcourse.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 宝贝的个人主页
	 * 
	 * @param childrenId
	 */
	public static final String Get_Children_Main_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id, String childrenId) {
		// The child's id goes into UID and the logged-in user's id into ID.
		return "http://wap.classportal.example/blog/index.aspx?ID="
				+ Login_Id + "&UID=" + childrenId + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 学校互联
	 */
	public static final String Get_School_Internet_URL() {
		// Fixed address; it takes no parameters, so it is the same for every user.
		return "http://www.classportal.example/School/IndexNew.aspx";
	}

	/**
	 * 获取登录url 其他人博客
	 * 
	 * @param Login_Id
	 */
	public static final String Get_Other_BoKe_URL(String Login_Id) {
		// One id fills both ID and UID, so the blog shown belongs to the id passed in.
		return "http://wap.classportal.example/Blog/index.aspx?ID="
				+ Login_Id + "&UID=" + Login_Id;
	}

	/**
	 * 获取登录url 老师作业
	 * 
	 * @param Login_Id
	 */
	public static final String Get_Teacher_Zuoye_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/info/TeacherTask.aspx?uID="
				+ Login_Id + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 考勤（老师）
	 * 
	 * @param Login_Id
	 */
	public static final String Teacher_Get_KaoQin_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/MyClassStudent.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 宝贝消费
	 * 
	 * @param Login_Id
	 */
	public static final String Get_MyBaby_Consumption_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id, String childrenId) {
		return "http://wap.classportal.example/Class/MyBabyConsumption.aspx?uID="
				+ childrenId + "&ID=" + Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 消费（老师）
	 * 
	 * @param Login_Id
	 */
	public static final String Get_Consumption_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/MyBabyConsumption.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班级管理
	 * 
	 * @param Login_Id
	 */
	public static final String Get_ClassManage_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/ClassManageInfo.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 学生考核（老师）
	 * 
	 * @param Login_Id
	 */
	public static final String Get_CheckByStudent_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/CheckByStudent.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 我的考核
	 * 
	 * @param Login_Id
	 */
	public static final String Get_MyCheck_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/MyEvalation.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班车（学生）
	 * 
	 * @param Login_Id
	 */
	public static final String Get_Student_Xiaoche_URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id) {
		return "http://wap.classportal.example/Class/BusManage0.aspx?ID="
				+ Login_Id + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取登录url 班车（学生家长）
	 * 
	 * @param Login_Id
	 */
	public static final String Get_Parents_Xiaoche__URL(String Login_Id,
			String Login_Class_Id, String Login_School_Id, String childrenId) {
		// The child's id is sent as StudentID beside the parent's own ID.
		return "http://wap.classportal.example/Class/BusPrentents.aspx?ID="
				+ Login_Id + "&StudentID=" + childrenId + "&ClassID=" + Login_Class_Id;
	}

	/**
	 * 获取信息
	 * 
	 * @param personID
	 */
	public static UserMessage getPersonInfoById(String personID)
			throws Exception {
		UserMessage um = new UserMessage();
		// Uses the same read_u_user service call as Query_Personal_information_from_public_db, but
		// lets its exceptions reach the caller.
		String res = WebService.getPersonal_Info("read_u_user",
				"http://ws.classportal.example/read_u_user", personID);
		if (res != null) {
			// An "anyType{}" reply, like a null reply, produces null instead of a half-filled
			// UserMessage.
			if (res.equals("anyType{}")) {
				um = null;
			} else {
				// Only the first record is used. Its fields are split on "!@#", and indexes 0, 4
				// and 11 to 14 are read, so a record with fewer than 15 fields throws
				// ArrayIndexOutOfBoundsException.
				String[] PersonalRecord = res.split("\\$\\%\\^")[0]
						.split("\\!\\@\\#");
				um.setFriendID(PersonalRecord[0]);// 玩伴编号
				um.setUserTypeStr(PersonalRecord[4]);// 玩伴类型
				um.setMyName(PersonalRecord[11]);// 玩伴姓名
				um.setNickName(PersonalRecord[12]);// 玩伴昵称
				um.setSignature(PersonalRecord[13]);// 玩伴签名
				um.setHeadImgUrl("http://www.classportal.example/"
						+ PersonalRecord[14]);// 玩伴头像地址
				// The image type is the text after the last dot of the relative path: "Up/a.b.png"
				// gives "png".
				String[] temp = PersonalRecord[14].split("\\.");
				um.setHeadImgType(temp[temp.length - 1]);

				// The avatar is also saved into the .TTS folder, named after personID. A failed
				// download only makes downLoadImg return false, which is ignored here.
				downLoadImg(personID, "http://www.classportal.example/"
						+ PersonalRecord[14]);
			}
		} else {
			um = null;
		}
		return um;
	}

	/**
	 * 获取玩伴列表
	 * 
	 * @param context
	 * @param Login_Id
	 * @param Preferences_Userinfo
	 * @param isFirstLogin
	 *            是否是第一次同步数据
	 * @throws Exception
	 * 
	 */
	public static void GetFriends(Context context, String Login_Id,
			SharedPreferences Preferences_Userinfo, boolean isFirstLogin)
			throws Exception {
		// A non-empty cached "friends" string is reused, so the service is called only when
		// nothing has been stored yet. Exceptions from that call reach the caller.
		String infor = Preferences_Userinfo.getString("friends", "");
		if (infor.equals("")) {
			infor = WebService_Private_Chat.getFriendsId(
					"read_userID_Friends",
					"http://ws.classportal.example/read_userID_Friends", Login_Id);
		}

		if (infor != null) {

			// The reply is stored even when it came from the cache. Failures while parsing it are
			// printed but not rethrown, so GetFriends returns normally.
			Preferences_Userinfo.edit().putString("friends", infor).commit();

			try {
				initFriendData(context, infor, isFirstLogin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载朋友数据
	 * 
	 * @param context
	 * @param res
	 * @throws Exception
	 */
	public static void initFriendData(Context context, String res,
			boolean isfirst) throws Exception {
		// Assumes the application object is a SysVars; any other Application type makes this cast
		// throw ClassCastException.
		SysVars sysVars = (SysVars) context.getApplicationContext();
		// The map is cleared first so friends missing from res disappear. An empty res leaves the
		// map empty but still sets the flag at the end.
		sysVars.friends_Map.clear();
		if (!res.equals("")) {
			String[] FriendsRecord = sysVars.getResources().getStringArray(
					R.array.FriendsRecord);
			// Each record is split on "!@#" into six fields: id, name, nickname, signature, avatar
			// path and user type. A record with fewer fields throws
			// ArrayIndexOutOfBoundsException, which stops the loop and leaves the flag unset.
			FriendsRecord = res.split("\\$\\%\\^");
			for (int j = 0; j < FriendsRecord.length; j++) {
				String[] FriendsField = sysVars.getResources().getStringArray(
						R.array.FriendsField);
				FriendsField = FriendsRecord[j].split("\\!\\@\\#");
				UserMessage userinfo = new UserMessage();

				userinfo.setFriendID(FriendsField[0]);
				userinfo.setMyName(FriendsField[1]);
				userinfo.setNickName(FriendsField[2]);
				userinfo.setSignature(FriendsField[3]);
				userinfo.setHeadImgUrl("http://www.classportal.example/"
						+ FriendsField[4]);
				String[] temp = FriendsField[4].split("\\.");
				userinfo.setUserTypeStr(FriendsField[5]);
				userinfo.setHeadImgType(temp[temp.length - 1]);

				if (isfirst) {
					// On first sync, the logged-in user's own face is downloaded again for every
					// friend record, followed by that friend's avatar.
					downLoadImg(sysVars.loginUser.getLoginId(),
							sysVars.getFacePath());
					downLoadImg(FriendsField[0], "http://www.classportal.example/"
							+ FriendsField[4]);
				}

				// Keyed by friend id, so a duplicate id keeps the record that comes last in res.
				sysVars.friends_Map.put(FriendsField[0], userinfo);
			}
		}

		// Set after all records are loaded, even when res was empty.
		sysVars.classMateReciveOver = true;
	}

	/**
	 * 根据bytes长度截取字符串
	 * 
	 * @param value
	 *            字符串
	 * @param lentg
	 *            长度byte
	 * @return
	 */
	public static String getShowLabelValue(String value, int lentg) {
		// Trims value so that its GB2312 byte length reaches about lentg, then adds "...". A null
		// value throws a NullPointerException inside the try, which is caught, so "" comes back.
		StringBuffer sb = new StringBuffer();
		try {
			// Counting uses GB2312, where ASCII characters take one byte and Chinese characters
			// take two, so lentg is a display width rather than a character count.
			if (value.getBytes("gb2312").length <= lentg) {
				return value;
			}
			int count = 0;
			for (int i = 0; i < value.length(); i++) {
				String st = value.substring(i, i + 1);
				int len = st.getBytes("gb2312").length;
				count = count + len;
				sb.append(st);
				// The character that crosses the limit is kept. For "ab中文" with lentg 3, the
				// counts run 1, 2, 4, so the result is "ab中...", one byte over the limit.
				if (count >= lentg) {
					break;
				}
			}
			sb.append("...");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();

	}

	/**
	 * 根据用户id在全局变量集合中获得用户对象，并且返回
	 * 
	 * @param context
	 * @param userId
	 *            用户id
	 * @return 用户信息 {@link UserMessage}
	 */
	public static UserMessage getUserMessageByID(Context context, String userId) {
		// Searches the SysVars collections in a fixed order and stops at the first match: friends,
		// each class's classmates, each class's parents, then the classmate, teacher, parent,
		// child and stranger maps.
		UserMessage ub = null;
		SysVars sysVars = (SysVars) context.getApplicationContext();
		if (sysVars.friends_Map.keySet().contains(userId))
			ub = sysVars.friends_Map.get(userId);

		if (ub == null) {
			Object[] class_info = sysVars.class_classmate.keySet().toArray();
			// The loop does not stop at a match, so when several classes hold the same id, the
			// entry from the class listed last wins.
			for (int i = 0; i < class_info.length; i++) {
				if (sysVars.class_classmate.get(class_info[i]).keySet().contains(
						userId))
					ub = sysVars.class_classmate.get(class_info[i]).get(userId);

			}
		}

		if (ub == null) {
			Object[] class_par = sysVars.class_parents.keySet().toArray();
			for (int i = 0; i < class_par.length; i++) {
				if (sysVars.class_parents.get(class_par[i]).keySet().contains(
						userId))
					ub = sysVars.class_parents.get(class_par[i]).get(userId);
			}
		}

		if (ub == null && sysVars.classMate_Map.keySet().contains(userId)) {
			ub = sysVars.classMate_Map.get(userId);
		}
		if (ub == null && sysVars.teachers_Map.keySet().contains(userId)) {
			ub = sysVars.teachers_Map.get(userId);
		}

		if (ub == null && sysVars.parents_Map.keySet().contains(userId))// 家长
			ub = sysVars.parents_Map.get(userId);
		if (ub == null && sysVars.children_Map.keySet().contains(userId))// 学生
			ub = sysVars.children_Map.get(userId);

		if (ub == null && sysVars.tempStranger_Map.keySet().contains(userId)) {// 无关人员，或陌生人
			ub = sysVars.tempStranger_Map.get(userId);
		}
		// The remote lookup runs only when every local map missed. Its result goes into
		// tempStranger_Map so the next call can find it without asking the server.
		if (ub == null) {
			try {
				ub = getPersonInfoById(userId);// 从远程获得信息。
				// A null result from getPersonInfoById is stored as well. If the lookup throws,
				// nothing is stored and null is returned.
				sysVars.tempStranger_Map.put(userId, ub);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return ub;

	}
}

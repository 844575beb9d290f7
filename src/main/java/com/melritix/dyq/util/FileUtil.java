/*
 * Static helpers for files on Android. Name and extension parsing feeds the icon choice and the
 * picture check. getBase64Content and copyFile move file bytes, and getFileIntent builds a view
 * intent for Word, PowerPoint and Excel types. The head-icon helpers compose paths inside a .TTS
 * folder at the external storage root. The string helpers throw NullPointerException on a null
 * argument, and the only shared value is the log tag.
 */
package com.melritix.dyq.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.melritix.dyq.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kobjects.base64.Base64;

public class FileUtil {
	
	/**
	 * Log tag used by the two path helpers at the end of the class.
	 */
	private static final String TAG = "FileUtil";
	
	/**
	 * Passes only the file's name, so a dot in a parent folder can never be taken for the
	 * extension.
	 */
	public static int getDrawableResourceId(File file) {
		return getDrawableResourceId(file.getName());
	}
	
	/**
	 * Upper-cases the extension, then picks the Word, Excel or PowerPoint icon when the extension
	 * falls in one of those families. Every other case keeps ic_launcher, including a name with no
	 * extension. Example: "report.Docx" gives DOCX and so file_manager_word, while "notes.txt"
	 * gives ic_launcher.
	 */
	public static int getDrawableResourceId(String absolutePath) {
		int resourceId = R.drawable.ic_launcher;
		String type = getExtFromFilename(absolutePath).toUpperCase();
		if (!isPic(type)) {
			if (type.equals("DOC") || type.equals("DOCX") || type.equals("DOCM")||type.equals("DOTM")||type.equals("DOTX")) {
				resourceId = R.drawable.file_manager_word;
			} else if (type.equals("XLS") || type.equals("XLSX") || type.equals("XLSM")||type.equals("XLTX")|| type.equals("XLTM")||type.equals("XLSB")||type.equals("XLAM")) {
				resourceId = R.drawable.file_manager_excel;
			} else if (type.equals("PPT") || type.equals("PPTX")|| type.equals("PPTM")|| type.equals("PPSX")|| type.equals("POTX")|| type.equals("POTM")||type.equals("PPAM")) {
				resourceId = R.drawable.file_manager_ppt;
			}
		}
		return resourceId;
	}

	// JPG JPEG JIF PNG BMP
	public static boolean isPic(String path) {
		// The check ignores case: "photo.PNG" gives true, and a name with no dot yields "" and so
		// false.
		String type = getExtFromFilename(path).toUpperCase();
		return type.equals("JPG") || type.equals("JPEG") || type.equals("JIF") || type.equals("PNG") || type.equals("BMP");
	}

	/**
	 * 通过文件名获取文件的拓展名，比如文件名称是a.txt，它将返回txt
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExtFromFilename(String filename) {
		// Splits at the last dot, so "a.tar.gz" gives "gz" and "name." gives "". A dot in a folder
		// name also counts: "/a.b/c" gives "b/c".
		int dotPosition = filename.lastIndexOf('.');
		if (dotPosition != -1) {
			return filename.substring(dotPosition + 1, filename.length());
		}
		return "";
	}

	/**
	 * 获取文件名称，比如:/aa/bb/0.txt或C:\aa\bb\0.txt ,它将返回0.txt
	 * 
	 * @param pathandname
	 * @return
	 */
	public static String getNameFromPath(String pathandname) {
		String filename = "";
		// A forward slash takes priority: '\\' is tried only when no '/' exists. A plain name with
		// neither separator, such as "0.txt", gives "" rather than the name itself.
		int separatorPosition = pathandname.lastIndexOf('/');
		if (separatorPosition != -1) {
			filename = pathandname.substring(separatorPosition + 1, pathandname.length());
		} else {
			separatorPosition = pathandname.lastIndexOf('\\');
			if (separatorPosition != -1) {
				filename = pathandname.substring(separatorPosition + 1, pathandname.length());
			}
		}
		return filename;
	}

	/**
	 * 获取文件类型，比如0.txt，它将返回.txt
	 * 
	 * @param filename
	 * @return
	 */
	public static String getTypeFromPath(String filename) {
		// The result keeps the dot. With no dot, lastIndexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		return filename.substring(filename.lastIndexOf("."));
	}

	/**
	 * 根据文件生成String
	 * 
	 * @param filepath
	 * @return
	 */
	public static String getBase64Content(String filepath) {
		File f = new File(filepath);
		byte[] buff = new byte[1024];
		FileInputStream files = null;
		try {
			files = new FileInputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int count;
			// Reads the whole file into memory in 1 KB chunks until read returns -1, then encodes
			// all the bytes in one call.
			while ((count = files.read(buff)) >= 0) {
				baos.write(buff, 0, count);
			}
			files.close();
			return new String(Base64.encode(baos.toByteArray()));
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		} finally {
			if (files != null) {
				try {
					files.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after FileNotFoundException or IOException, so callers must handle a null
		// result.
		return null;
	}

	/**
	 * 根据文件类型打开相关的程序
	 * @param filePath
	 * @param fileType
	 * @return
	 */
	public static Intent getFileIntent(String filePath, String fileType) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		// fileType is matched case-sensitively and without a dot: "doc" matches, but "DOC" and
		// ".doc" do not, and then the intent is returned with no data or type set.
		if (fileType.equals("doc") || fileType.equals("docx")) {
			intent.setDataAndType(uri, "application/msword");
		} else if (fileType.equals("ppt") || fileType.equals("pptx")) {
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if ((fileType.equals("xls")) || (fileType.equals("xlsx"))) {
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		}
		return intent;
	}
	
	/**
	 * 复制头像文件到sd卡
	 * 
	 * @param sourceFile
	 * @param targetFile
	 * @return
	 */
	public static boolean copyHeadIconToSdcard(File sourceFile, File targetFile) {
		boolean result = false;
		try {
			// Any old target is deleted first and the result of the delete is ignored. The method
			// returns false only when copyFile throws IOException.
			targetFile.delete();
			copyFile(sourceFile, targetFile);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 复制单个文件
	 * @param oldfile 原文件
	 * @param newfile 复制后文件
	 */
	public static void copyFile(File oldfile, File newfile) throws IOException {
		int len;
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// If the source cannot be opened, the exception is thrown before the target stream is
			// created, so no target file is written.
			inBuff = new BufferedInputStream(new FileInputStream(oldfile));
			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(newfile));

			// Copies through a 5 KB buffer, writing only the len bytes each read returns, so the
			// final partial chunk is copied exactly. The IOException from any step passes to the
			// caller.
			byte[] b = new byte[1024 * 5];
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();

		} finally {
			if (inBuff != null)
				inBuff.close();
			if (outBuff != null)
				outBuff.close();
		}
	}

	/**
	 * 获取头像icon在SD卡的地址
	 * 
	 * @param logid
	 * @param iconURLOrName
	 * @return
	 */
	public static String getHeadIconLocalPath(String logid, String iconURLOrName) {
		// The extension keeps its dot and is taken from the last dot of the argument. For example,
		// logid "42" with "head.png" gives the TTS folder path followed by "42.png". An argument
		// with no dot throws StringIndexOutOfBoundsException.
		String headIconType = iconURLOrName.substring(iconURLOrName.lastIndexOf("."));
		String headIconPath = getSdcardTTSDIR() + logid + headIconType;
		Log.e(TAG, "headIconPath=" + headIconPath);
		return headIconPath;
	}
	
	/**
	 * 获取SD卡中的.TTS目录
	 * 
	 * @return
	 */
	public static String getSdcardTTSDIR() {
		// Builds the path string only; the .TTS folder is not created here, and the path is logged
		// at error level on every call.
		String tts_dir_path = Environment.getExternalStorageDirectory() + "/";
		tts_dir_path = tts_dir_path + ".TTS/";
		Log.e(TAG, "tts_dir_path=" + tts_dir_path);
		return tts_dir_path;
	}
}

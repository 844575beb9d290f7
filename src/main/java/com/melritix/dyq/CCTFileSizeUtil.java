/*
 * Measures a file, or a whole folder tree by recursion, in bytes and formats the total with a size
 * unit. A missing path counts as 0 bytes.
 */
package com.melritix.dyq;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小：文件取自身大小，文件夹取其中所有文件大小之和，并换算成合适的单位
 * 
 */
public class CCTFileSizeUtil {

	/**
	 * 获取文件或文件夹的大小，自动选择 B、KB、MB、GB 单位
	 * 
	 * @param filePath
	 * @return 例如 "1.25MB"；文件不存在或大小为 0 时为 ""
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		long fileSize = 0;
		if (file.isDirectory()) {
			fileSize = getFileSizes(file);
		} else if (file.exists()) {
			fileSize = file.length();
		}
		return formetFileSize(fileSize);
	}

	/**
	 * 文件夹中所有文件的大小之和
	 */
	private static long getFileSizes(File dir) {
		long size = 0;
		// listFiles returns null for an unreadable folder; that folder then counts as 0.
		File[] list = dir.listFiles();
		if (list == null) {
			return 0;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				size += getFileSizes(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 转换文件大小
	 */
	private static String formetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// An empty file, an empty folder tree and a missing path all give "".
		if (fileS == 0) {
			return fileSizeString;
		}
		// Each branch divides by the unit below its own upper limit, so the shown number is at
		// least 1. For example, 1536 bytes gives 1.5, shown as "1.50KB".
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}
}

/*
 * Starts a separate logcat process that writes the device log, with a time on each line, to a new
 * timestamped file; the process is not tracked or stopped here.
 */
package com.melritix.dyq.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把本程序的日志写入文件，便于在设备上调试
 * 
 */
public class LocatUtil {
	private static final String TAG = "LocatUtil";

	/**
	 * 启动 logcat 把日志写到 dir 下的 name_yyyyMMddHHmmss.log
	 * 
	 * @param dir
	 *            日志目录，以 "/" 结尾
	 * @param name
	 *            日志文件名前缀
	 */
	public static void startLog(String dir, String name) {
		File logDir = new File(dir);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// A prefix "app" gives app_ followed by the fourteen-digit time and .log.
		String logFile = new File(logDir, name + "_" + time + ".log").getPath();
		try {
			Runtime.getRuntime().exec(
					new String[] { "logcat", "-v", "time", "-f", logFile });
			Log.i(TAG, "日志文件：" + logFile);
		} catch (IOException e) {
			Log.e(TAG, "启动日志失败：" + e.getMessage());
		}
	}
}

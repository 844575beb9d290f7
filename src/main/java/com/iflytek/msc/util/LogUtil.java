/*
 * Debug and error logging under one fixed tag, emitted only when Setting.showLog is true.
 */
package com.iflytek.msc.util;

import android.util.Log;

import com.iflytek.Setting;

public class LogUtil {
	public static void logDebug(String msg) {
		if (Setting.showLog) Log.d(tag, msg);
	}
	
	public static void logError(String msg) {
		if (Setting.showLog) Log.e(tag, msg);
	}

	private static String tag = "MscSpeechLog";
}

/*
 * English text tables that LocalizedStrings returns after setLocale(Locale.ENGLISH). Every array
 * is read by position, so each index must mean the same thing here as in the two Chinese tables,
 * which have the same lengths.
 */
package com.iflytek.strings;

public class EnglishStrings {
	/**
	 * Fourteen entries read by getUiText. Entry 0 is an HTML fragment, so it needs a view that
	 * renders markup. Entries 12 and 13 hold newline-separated tips, and entry 13 drops the fourth
	 * tip.
	 */
	public static String[] uiTexts = {
		"Powered by <a href=\"http://dev.voicecloud.cn/msc/help.html\">iFLYTEK</a> ",
		"http://dev.voicecloud.cn/msc/help.html",
		"I know",
		"Details",
		"Cancel",
		"Done",
		"Settings",
		"More",
		"Restart",
		"Retry",
		"Replay",
		"Request result",
		"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n4.Severel words can be once",
		"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n",
	};
	/**
	 * Eight entries, so getStatusText(8) or any negative key returns an empty string instead.
	 */
	public static String[] statusTexts = {
		"Help", "Connecting server...",
		"Speak now", "Getting result...",
		"Getting audio...","Error",
		"TTS Powered by iFLYTEK","Uploading data"
	};
	/**
	 * Three groups read by getSpeechTips: four tips, the same first three, and one line. Only the
	 * outer reference is final, so callers can still change the inner arrays.
	 */
	public static final String[][] speechTips = {
		{"Please keep calm tone and moderate speech",
			"Away from mic about 10 centimeters",
			"Please use it in a relative quiet environment",
			"Severel words can be once"},
		{"Please keep calm tone and moderate speech",
			"Away from mic about 10 centimeters",
			"Please use it in a relative quiet environment"},
		{"iFLYTEK Speech  Communicate immensely"}
	};
	/**
	 * Index 0 is a blank placeholder so codes 1 to 24 index directly. Codes 0 and 25 get
	 * errorLabels[2] instead.
	 */
	public static String[] errorMessages = {
		"","Network failure",
		"Connect timeout",
		"Invalid network connection",
		"Permission denied",
		"Invalid result",
		"Connect to server failed",
		"Invalid parameter",
		"Unexpected error",
		"Recording failed",
		"No match",
		"No speech detected",
		"Coding error",
		"Invalid text",
		"Open file failed",
		"Audioplayer error",
		"Out of memory",
		"Text overflow",
		"Login check failed",
		"Network is busy",
		"Invalid data",
		"Invalid grammar",
		"Local resource failed",
		"invalid user",
		"invalid password"
	};
	/**
	 * Entry 2 doubles as the fallback for error codes outside 1..24.
	 */
	public static String[] errorLabels = {
		"Error code","Error reason","Unexpected error"
	};	
}

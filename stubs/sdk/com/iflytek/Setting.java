// Stand-in for the iFlytek speech SDK's Setting, written for this project: the switches read by the in-tree com.iflytek.msc.util classes.
package com.iflytek;

public class Setting {
	public static boolean checkNetwork = true;
	public static boolean showLog = false;
	public static boolean timingLog = false;
}

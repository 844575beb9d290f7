/*
 * Builds one cached DeviceProperties of device facts: OS name, app entries, screen size, device
 * and subscriber IDs, Wi‑Fi MAC and selected system properties read from the getprop command.
 * getDeviceInfo fills the cache on first use under the class lock and returns the same object
 * afterwards. loadDeviceInfo clears the cache, runs each step in order while logging how long it
 * took, and marks the cache ready only when every step finishes. After an exception the flag stays
 * false, so the next call loads again.
 */
package com.iflytek.msc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.iflytek.param.DeviceProperties;

import java.io.InputStream;
import java.util.HashMap;

public class DeviceInfo {
	
	/**
	 * Each row pairs an output key (index 0) with a getprop key (index 1); readSystemProperties
	 * copies only properties whose getprop key appears in this table.
	 */
	private static String[][] propertyMappings = new String[][] { 
        { "", "" }, { "", "" },
        { "", "" }, { "", "" },
        { "", "" }, { "", "" }, { "", "" },
        { "", "" }, { "", "" },
        { "", "" }, { "", "" }, { "", "" },
        { "", "" }, { "", "" }, { "", "" },
        { "", "" }, { "", "" }, { "", "" },
        { "", "" }, { "", "" }, { "", "" },
	};

	/**
	 * The one object returned to every caller; a reload clears and refills this same instance.
	 */
	private static DeviceProperties cachedInfo = new DeviceProperties();
	private static boolean initialized = false;

	/**
	 * Synchronized so two threads cannot load at once, and no caller sees the flag set before the
	 * cache is filled.
	 */
	public static synchronized DeviceProperties getDeviceInfo(Context context) {
		if (initialized) {
			return cachedInfo;
		} else {
			loadDeviceInfo(context);
			return cachedInfo;
		}
	}

	public static DeviceProperties readSystemProperties(Context context,
			String[][] propertyMappings) {
		DeviceProperties properties = new DeviceProperties();

		try {
			// Runs the shell getprop command, whose output lists one property per line.
			Process process = Runtime.getRuntime().exec("getprop");
			InputStream inputStream = process.getInputStream();
			byte[] buffer = new byte[20 * 1024];
			// A single read of at most 20 KB, so output past that point is not parsed; if nothing
			// is read, the negative count makes the String constructor throw and an empty result
			// is returned.
			int read = inputStream.read(buffer, 0, buffer.length);
			String allProperties = new String(buffer, 0, read, "utf-8"); // key
																			// :
																			// value

			String[] splits = allProperties.split("\n");
			// parsing
			HashMap<String, String> propMap = new HashMap<String, String>();
			{
				for (int i = 0; i < splits.length; i++) {
					String std = splits[i].replaceAll("", "");
					// Each line is split on ':' and only the first two parts are kept, so a value
					// containing ':' is cut at it; lines without ':' are dropped, and a repeated
					// key keeps its last line.
					String[] entry = std.split(":");
					if (null != entry && entry.length >= 2)
						propMap.put(entry[0], entry[1]);
				}
			}
			// pick out interested
			for (int i = 0; i < propertyMappings.length; i++) {
				if (propMap.containsKey(propertyMappings[i][1]))
					properties.put(propertyMappings[i][0],
							propMap.get(propertyMappings[i][1]));
			}

			inputStream.close(); // 释放流
			process.destroy();

		} catch (Exception ex) {
            ex.printStackTrace();
        }
		return properties;
	}
	
	/**
	 * Adds the app's version name and code; a failed package lookup is ignored and leaves both
	 * keys unset.
	 */
	public static void addAppVersion(DeviceProperties cachedInfo, Context context){
		
		try {
			PackageManager packmgr = context.getPackageManager();
			PackageInfo pInfo = packmgr.getPackageInfo(context.getPackageName(), 0);
			cachedInfo.put("app.ver.name", pInfo.versionName);
			cachedInfo.put("app.ver.code", pInfo.versionCode + "");
		} catch (Exception e) {
		}
	}

	private static void loadDeviceInfo(Context context) {
		try {
			long appInfoStart = System.currentTimeMillis();
			// Clearing first means a reload starts from empty, but entries added before a new
			// failure stay in the shared cache.
			cachedInfo.clear();
			cachedInfo.put("os.system", "Android");
			// Build.VERSION.SDK holds the API level as a string; AppInfoCollector runs only above
			// level 3.
			if (Integer.parseInt(Build.VERSION.SDK) > 3) {
				AppInfoCollector.collect(cachedInfo, context);
				LogUtil.logDebug("get app time = " + (System.currentTimeMillis() - appInfoStart));
			}
			addAppVersion(cachedInfo, context);

			long displayStart = System.currentTimeMillis();
	        {
	            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	            StringBuilder screenSizeBuilder = new StringBuilder();
	            // Stored as width*height in pixels, e.g. "720*1280".
	            screenSizeBuilder.append(displayMetrics.widthPixels).append("*").append(displayMetrics.heightPixels);
	            cachedInfo.put("os.resolution", screenSizeBuilder.toString());
	        }
	        LogUtil.logDebug("get dms time = " + (System.currentTimeMillis() - displayStart));
	        
	        long deviceStart = System.currentTimeMillis();
	        {
	        	TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
	        	// Both IDs are stored exactly as returned, including null.
	        	String DeviceId = telephonyManager.getDeviceId();
	        	String InsertSimNum = telephonyManager.getSubscriberId();
	        	cachedInfo.put("os.imei", DeviceId);
	        	cachedInfo.put("os.imsi", InsertSimNum);
	        }
	        LogUtil.logDebug("get dvc time = " + (System.currentTimeMillis() - deviceStart));
	        
	        long macStart = System.currentTimeMillis();
	        {
	        	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        	WifiInfo info= wifiManager.getConnectionInfo();
	        	cachedInfo.put("net.mac", info.getMacAddress());
	        }
	        LogUtil.logDebug("get mac time = " + (System.currentTimeMillis() - macStart));
	        
	        long propStart = System.currentTimeMillis();
	        {
	        	DeviceProperties deviceProperties = readSystemProperties(context, propertyMappings);
	        	// The getprop entries are merged last, so they overwrite any earlier key with the
	        	// same name.
	        	cachedInfo.putAll(deviceProperties);
	        }
	        LogUtil.logDebug("get prop time = " + (System.currentTimeMillis() - propStart));
	        
			initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logDebug("Failed to get prop Info");
			// With the flag left false, the next getDeviceInfo call runs the whole load again.
			initialized = false;
		}
	}

}

// Stand-in for the iFlytek speech SDK's AppInfoCollector, written for this project: adds the app's package name to the device properties.
package com.iflytek.msc.util;

import android.content.Context;

import com.iflytek.param.DeviceProperties;

public class AppInfoCollector {

	public static void collect(DeviceProperties properties, Context context) {
		properties.put("app.pkg", context.getPackageName());
	}
}

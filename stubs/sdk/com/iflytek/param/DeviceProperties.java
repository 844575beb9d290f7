// Stand-in for the iFlytek speech SDK's DeviceProperties, written for this project: a key/value list of device facts.
package com.iflytek.param;

import java.util.HashMap;

public class DeviceProperties {
	private HashMap<String, String> mProperties = new HashMap<String, String>();

	public void put(String key, String value) {
		mProperties.put(key, value);
	}

	public void putAll(DeviceProperties properties) {
		mProperties.putAll(properties.mProperties);
	}

	public void clear() {
		mProperties.clear();
	}
}

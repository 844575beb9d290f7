// Stand-in for the iFlytek speech SDK's ByteEncoder, written for this project: encodes bytes as URL-safe Base64 for a query string.
package com.iflytek.msc.util;

import android.util.Base64;

public class ByteEncoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}

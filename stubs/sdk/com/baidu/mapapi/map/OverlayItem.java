// Stand-in for the Baidu map SDK's OverlayItem, written for this project: a marker, of which only the snippet is read back.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.snippet = snippet;
	}

	public String getSnippet() {
		return snippet;
	}
}

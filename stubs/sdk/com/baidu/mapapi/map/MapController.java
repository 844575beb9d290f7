// Stand-in for the Baidu map SDK's MapController, written for this project: takes the map's centre and zoom level; nothing moves on screen.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void setCenter(GeoPoint point) {
	}

	public void setZoom(int zoomLevel) {
	}

	/**
	 * The centre would move to the point; without a drawn map there is nothing to move.
	 */
	public void animateTo(GeoPoint point) {
	}
}

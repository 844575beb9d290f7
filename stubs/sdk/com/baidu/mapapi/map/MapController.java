// Stand-in for the Baidu map SDK's MapController, written for this project: keeps the map's centre and zoom level; nothing moves on screen.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
	}

	/**
	 * Moves the centre to the point; there is no animation without a drawn map.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}

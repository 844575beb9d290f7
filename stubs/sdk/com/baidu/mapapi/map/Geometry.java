// Stand-in for the Baidu map SDK's Geometry, written for this project: takes the points of a polyline; nothing draws them.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	public void setPolyLine(GeoPoint[] points) {
	}
}

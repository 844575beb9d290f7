// Stand-in for the Baidu map SDK's GeoPoint, written for this project: made from a latitude/longitude pair in microdegrees (degrees * 1E6), which nothing reads back.
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}

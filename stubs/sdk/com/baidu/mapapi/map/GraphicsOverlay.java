// Stand-in for the Baidu map SDK's GraphicsOverlay, written for this project: keeps the graphics put on the map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		graphics.add(graphic);
	}

	public void removeAll() {
		graphics.clear();
	}
}

// Stand-in for the Baidu map SDK's Graphic, written for this project: takes a geometry and the symbol it is drawn with; nothing draws it.
package com.baidu.mapapi.map;

public class Graphic {
	public Graphic(Geometry geometry, Symbol symbol) {
	}
}

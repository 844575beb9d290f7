// Stand-in for the Baidu map SDK's Symbol, written for this project: takes a line colour and width; nothing draws with them.
package com.baidu.mapapi.map;

public class Symbol {
	public void setLineSymbol(Color color, int width) {
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}

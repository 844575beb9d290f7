// Stand-in for achartengine's PointStyle, written for this project: the shape drawn at each data point.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND
}

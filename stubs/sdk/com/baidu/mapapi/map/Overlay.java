// Stand-in for the Baidu map SDK's Overlay, written for this project: the common type of the items in MapView.getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}

// Stand-in for the Baidu map SDK's MKGeneralListener, written for this project: only the type that BMapManager.init takes; the app passes null.
package com.baidu.mapapi;

public interface MKGeneralListener {
}

package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. Puts one walking route on a map. */
public class WalkingRouteOverlay {
	private final BaiduMap map;
	private WalkingRouteLine line;

	public WalkingRouteOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(WalkingRouteLine line) {
		this.line = line;
	}

	public void addToMap() {
		if (line != null) {
			map.addRoute(line.getPoints());
		}
	}

	/** The stand-in view always fits its routes. */
	public void zoomToSpan() {
	}
}

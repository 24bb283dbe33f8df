package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. The points of one route. */
public class WalkingRouteLine {
	private final List<LatLng> points;

	WalkingRouteLine(List<LatLng> points) {
		this.points = points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}

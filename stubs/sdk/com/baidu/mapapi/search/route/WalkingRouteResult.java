package com.baidu.mapapi.search.route;

import java.util.List;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class WalkingRouteResult {
	private final List<WalkingRouteLine> lines;

	WalkingRouteResult(List<WalkingRouteLine> lines) {
		this.lines = lines;
	}

	public List<WalkingRouteLine> getRouteLines() {
		return lines;
	}
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. Holds the map type, status and the routes drawn on its view. */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	final List<List<LatLng>> routes = new ArrayList<List<LatLng>>();
	private final MapView view;
	private int mapType = MAP_TYPE_NORMAL;
	private MapStatus status;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	/** Used by the route overlay. */
	public void addRoute(List<LatLng> points) {
		routes.add(points);
		view.invalidate();
	}
}

package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}

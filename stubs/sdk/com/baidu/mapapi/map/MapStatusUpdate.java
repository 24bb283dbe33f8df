package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}

package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class MapStatus {
	final float zoom;

	MapStatus(float zoom) {
		this.zoom = zoom;
	}

	public static class Builder {
		private float zoom = 12;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom);
		}
	}
}

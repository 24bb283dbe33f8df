package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only.
 * A walking search answers, on the main thread, one route that walks from the start along the
 * latitude and then along the longitude to the end.
 */
public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		LatLng a = option.from.location, b = option.to.location;
		List<LatLng> points = Arrays.asList(a, new LatLng(b.latitude, a.longitude), b);
		final List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		lines.add(new WalkingRouteLine(points));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(new WalkingRouteResult(lines));
				}
			}
		});
		return true;
	}

	/** Drops the listener: a search still under way answers no one. */
	public void destroy() {
		listener = null;
	}
}

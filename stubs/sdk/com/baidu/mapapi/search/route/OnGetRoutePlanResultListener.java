package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}

package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class TransitRouteResult {
}

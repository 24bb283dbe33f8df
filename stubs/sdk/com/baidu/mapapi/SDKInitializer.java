package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. Nothing needs initialising. */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}

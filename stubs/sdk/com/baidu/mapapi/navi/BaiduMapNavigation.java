package com.baidu.mapapi.navi;

import android.content.Context;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. No map app is installed here, so navigation is never supported. */
public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no map app installed");
	}
}

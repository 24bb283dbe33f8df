package com.baidu.mapapi.navi;

/** Stand-in for the Baidu map SDK (not served by any registry): written from this app's calls only. */
public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}

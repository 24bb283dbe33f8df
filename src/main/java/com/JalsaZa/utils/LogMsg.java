/*
 * Writes info-level log lines under two fixed tags that differ by one dash.
 */
package com.JalsaZa.utils;

import android.util.Log;

public class LogMsg {
	public static void i(String str){
		Log.i("----->",str);
	}
	public static void ii(String str){
		Log.i("------>",str);
	}
}

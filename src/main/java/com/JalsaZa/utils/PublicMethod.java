/*
 * Static helpers shared by the screens. The login and entry lookups delegate to a fresh
 * GetParamsUtil; the others check the network, pick a toast by Volley error type, build image
 * URLs, format epoch times, percent-encode URLs and measure the distance to the stored user
 * location.
 */
package com.JalsaZa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共方法
 */
public class PublicMethod {

	/** 是否已登录，与 GetParamsUtil.isLoad() 相同 */
	public static boolean isLoad(Context context) {
		return new GetParamsUtil(context).isLoad();
	}

	/** 当前城市的接口入口，与 GetParamsUtil.getEntry() 相同 */
	public static String getEntry(Context context) {
		return new GetParamsUtil(context).getEntry();
	}

	/** 是否有可用网络 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 按网络错误的种类提示 */
	public static void toastError(Context context, VolleyError error) {
		// NoConnectionError means the network could not be reached and TimeoutError means the
		// request got no answer in time; any other Volley error shows the generic server message.
		if (error instanceof NoConnectionError) {
			toast(context, StaticData.netConnectError);
		} else if (error instanceof TimeoutError) {
			toast(context, "网络超时，请稍后重试！");
		} else {
			toast(context, StaticData.responseError);
		}
	}

	/**
	 * 图片地址：文件根 + 目录(空时为 "1/") + 名称前两位 + "/" + 名称 + "_尺寸" + ".jpg"，与头像地址的规则相同。
	 */
	public static String getImageUrl(String fileUrl, String dir, String imageName, String size) {
		// Example: dir "", name "AbCd", size "200" gives fileUrl + "1/ab/AbCd_200.jpg". The
		// two-letter folder is lowercased but the file name is not, and a name of two characters
		// or fewer is used whole.
		String folder = "".equals(dir) ? "1/" : dir;
		String prefix = imageName.length() > 2 ? imageName.substring(0, 2) : imageName;
		String suffix = "".equals(size) ? "" : "_" + size;
		return fileUrl + folder + prefix.toLowerCase() + "/" + imageName + suffix + ".jpg";
	}

	/** time 为秒 */
	public static String formatDate1000(String time, String pattern) {
		if (time == null || "".equals(time)) {
			return "";
		}
		// Seconds are multiplied by 1000 to get milliseconds; the pattern is applied in the
		// default time zone.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000));
	}

	/** millis 为毫秒 */
	public static String formatDate(String millis, String pattern) {
		// Expects a string of digits; Long.parseLong throws NumberFormatException for anything
		// else.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}

	/** 对地址中的中文和空格编码，其余字符不变 */
	public static String encodeUrl(String url) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Only non-ASCII characters and spaces change, so "/", "?" and "%" pass through as
			// they are; for example, "a b" becomes "a%20b".
			if (c > 127 || c == ' ') {
				try {
					// URLEncoder writes a space as "+", so it is swapped for "%20", which paths
					// need.
					builder.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					builder.append(c);
				}
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * 到用户位置的距离，整米数；没有定位("mylocation" 中为 "0.0")时返回 ""。
	 */
	public static String getLength(Context context, LatLng pt1) {
		SharedPreferences sp = context.getSharedPreferences("mylocation", Context.MODE_PRIVATE);
		String lat2 = sp.getString("latitude", "0.0");
		String lon2 = sp.getString("longitude", "0.0");
		// "0.0" is both the default and the marker for no fix, so a stored coordinate of exactly
		// zero also counts as unknown.
		if ("0.0".equals(lat2) || "0.0".equals(lon2)) {
			return "";
		}
		LatLng pt2 = new LatLng(Double.parseDouble(lat2), Double.parseDouble(lon2));
		// The cast truncates, so 12.9 m becomes "12".
		return (int) DistanceUtil.getDistance(pt1, pt2) + "";
	}
}

/*
 * Login, session and location state held in public static fields, visible to every screen for the
 * life of the process.
 */
package com.JalsaZa.utils;

/**
 * 内存中缓存的登录、会话数据。GetParamsUtil 以 "" 表示尚未缓存，所以字符串缓存都从 "" 开始。
 */
public class StaticData {
	public static String userId = "";
	public static String phone = "";
	public static String entry = "";
	public static String city_id = "";
	public static String city = "";
	public static String center_id = "";
	public static String villageName = "";
	public static String addressStr = "";
	public static String file_url = "";
	public static String token = "";
	public static String alipay = "";
	public static String bestpay = "";
	public static String shop_name = "";
	public static String category_id = "";
	/**
	 * Set false again on logout together with an empty userId, as AccountTest checks.
	 */
	public static boolean isLogin = false;
	// 点菜、外卖的合计金额
	public static float totlePrice = 0;
	public static float TakeoutTotlePrice = 0;
	// 用户位置
	public static double latitude = 0;
	public static double longitude = 0;

	/**
	 * These messages are final, so AppHarness's reset leaves them alone; PublicMethod.toastError
	 * and the tests compare against them.
	 */
	public static final String netConnectError = "网络未连接，请检查网络";
	public static final String dataError = "数据异常，请稍后重试！";
	public static final String responseError = "服务端没有相应，请稍后重试！";
}

/*
 * Reads values saved for the current user. Each getter first uses the copy held in StaticData and
 * falls back to a SharedPreferences file when that copy is empty. Most getters then store the
 * loaded value back into StaticData, so the next call skips the file. An empty string means "not
 * set" in both places, so a value saved as "" is re-read from the file on every call. isLoad uses
 * the saved user id to decide whether the user is logged in.
 */
package com.JalsaZa.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GetParamsUtil {
	/**
	 * This context is used only to open the preferences files. It must be non-null whenever a
	 * getter falls back to the file.
	 */
	private Context mContext;
	
	public GetParamsUtil(Context context){
		mContext = context;
	}
	/**
	 * 获取用户ID
	 * @return
	 */
	public String getUserId(){
        // Unlike the other getters, this one never writes the loaded id back to StaticData, so
        // each call with an empty StaticData.userId reads the file again.
        String userId = "";
		// "".equals(null) is false, so a null StaticData field counts as set and null is returned
		// without reading the file.
		if (!"".equals(StaticData.userId)) {// 先从内存里取
			userId = StaticData.userId;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			// A missing "id" key yields "".
			userId = sp.getString("id", "");

		}
		return userId;
	}
	
	/**
	 * 获取用户手机号
	 * @return
	 */
	public String getPhone(){
		String phone = "";
		if (!"".equals(StaticData.phone)) {// 先从内存里取
			phone = StaticData.phone;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			// Reading the key twice gives the same string. Storing it in StaticData lets the next
			// call return early.
			StaticData.phone = sp.getString("phone", "");
			phone = sp.getString("phone", "");
		}
		return phone;
	}
	
	/**
	 * 获取入口
	 * @return
	 */
	public String getEntry(){
		String entry = "";
		if (!"".equals(StaticData.entry)) {// 先从内存里取
			entry = StaticData.entry;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			// The same memory-then-file pattern applies, keyed by "entry".
			StaticData.entry = sp.getString("entry", "");
			entry = sp.getString("entry", "");
		}
		return entry;
	}
	/**
	 * 获取城市id
	 * @return
	 */
	public String getCityId(){
		String city_id = "";
		if (!"".equals(StaticData.city_id)) {// 先从内存里取
			city_id = StaticData.city_id;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.city_id = sp.getString("city_id", "");
			city_id = sp.getString("city_id", "");
		}
		return city_id;
	}
	
	/**
	 * 获取城市名称
	 * @return
	 */
	public String getCity(){
		String city = "";
		if (!"".equals(StaticData.city)) {// 先从内存里取
			city = StaticData.city;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.city = sp.getString("city", "");
			city = sp.getString("city", "");
		}
		return city;
	}
	
	/**
	 * 获取中心id
	 * @return
	 */
	public String getCenterId(){
		String center_id = "";
		if (!"".equals(StaticData.center_id)) {// 先从内存里取
			center_id = StaticData.center_id;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.center_id = sp.getString("center_id", "");
			center_id = sp.getString("center_id", "");
		}
		return center_id;
	}
	
	/**
	 * 获取小区名称
	 * @return
	 */
	public String getVillageName(){
		String villageName = "";
		if (!"".equals(StaticData.villageName)) {// 先从内存里取
			villageName = StaticData.villageName;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.villageName = sp.getString("villageName", "");
			villageName = sp.getString("villageName", "");
		}
		return villageName;
	}
	
	/**
	 * 获取定位地址
	 * @return
	 */
	public String getAddress() {
        String addressStr = "";
		if (!"".equals(StaticData.addressStr)) {// 先从内存里取
            addressStr = StaticData.addressStr;
        }else{
            // The stored key is "myAddress", not "addressStr".
            SharedPreferences sp = mContext.getSharedPreferences("userinfo", mContext.MODE_PRIVATE);
            StaticData.addressStr = sp.getString("myAddress", "");
            addressStr = sp.getString("myAddress", "");
        }
		return addressStr;
	}
	
	/**
	 * 获取图片前缀
	 * @return
	 */
	public String getFileUrl(){
		String file_url = "";
		if (!"".equals(StaticData.file_url)) {// 先从内存里取
			file_url = StaticData.file_url;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.file_url = sp.getString("file_url", "");
			file_url = sp.getString("file_url", "");
		}
		return file_url;
	}
	
	/**
	 * 获取token
	 * @return
	 */
	public String getToken(){
		String token = "";
		if (!"".equals(StaticData.token)) {// 先从内存里取
			token = StaticData.token;
		} else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.token = sp.getString("token", "");
			token = sp.getString("token", "");
		}
		return token;
	}

	/**
	 * 获取支付宝回调地址
	 * @return
	 */
	public String getAlipayNtUrl(){
		String alipay = "";
		if (!"".equals(StaticData.alipay)) {// 先从内存里取
			alipay = StaticData.alipay;
		}else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			// The Alipay notify URL is read from the key "alipay". getBestpayNtUrl below uses
			// "bestpay".
			StaticData.alipay = sp.getString("alipay", "");
			alipay = sp.getString("alipay", "");
		}
		return alipay;
	}
	/**
	 * 获取翼支付回调地址
	 * @return
	 */
	public String getBestpayNtUrl(){
		String bestpay = "";
		if (!"".equals(StaticData.bestpay)) {// 先从内存里取
			bestpay = StaticData.bestpay;
		}else{
			SharedPreferences sp = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE);
			StaticData.bestpay = sp.getString("bestpay", "");
			bestpay = sp.getString("bestpay", "");
		}
		return bestpay;
	}
	/**
	 * 供应商名称
	 * @return
	 */
	public String getShopName() {
		String shop_name = "";
		if (!"".equals(StaticData.shop_name)) {// 先从内存里取
			shop_name = StaticData.shop_name;
		} else{
			// The shop name is the only value read from the "temporary_params" file instead of
			// "userinfo".
			SharedPreferences sp = mContext.getSharedPreferences(
					"temporary_params", mContext.MODE_PRIVATE);
			StaticData.shop_name = sp.getString("shop_name", "");
			shop_name = sp.getString("shop_name", "");
		}
		return shop_name;
	}


	/**
	 * 判断是否登录过
	 * @return
	 */
	public boolean isLoad(){
		// Once set, isLogin stays true for the life of the process, because nothing here resets
		// it.
		if (StaticData.isLogin) {
			return true;
		}else{
			String userId = mContext.getSharedPreferences(
					"userinfo", mContext.MODE_PRIVATE).getString("id", "");
			// An absent "id" key returns "", which means not logged in.
			if(userId==null||"".equals(userId)){
				return false;
			}else{
				// Only the login flag is cached here. The user id itself is not copied into
				// StaticData.
				StaticData.isLogin=true;
				return true;
			}
		}
	}
	
}

/*
 * Builds JSON text from pieces; fastjson's toJSONString quotes and escapes each key and value.
 */
package com.JalsaZa.utils;

import com.alibaba.fastjson.JSON;

/**
 * 拼接 json 片段
 */
public class JsonFactory {

	/** "key":"value" */
	public static String getJson(String key, String value) {
		return JSON.toJSONString(key) + ":" + JSON.toJSONString(value);
	}

	/** 一件商品：{"id":"key","num":"value"} */
	public static String getJsonArray(String key, String value) {
		// For example, ("7", "2") gives {"id":"7","num":"2"}.
		return "{" + getJson("id", key) + "," + getJson("num", value) + "}";
	}
}

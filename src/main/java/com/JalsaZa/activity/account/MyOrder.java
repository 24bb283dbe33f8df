/*
 * Declares the callback through which a booking id to cancel is handed over.
 */
package com.JalsaZa.activity.account;

/**
 * 我的预定
 */
public class MyOrder {

	/** 取消预定时收到预定的 id */
	public interface CancleListener {
		void onTransId(String orderId);
	}
}

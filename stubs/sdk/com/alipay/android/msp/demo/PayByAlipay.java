package com.alipay.android.msp.demo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.JalsaZa.bean.ProductPay;
import com.android.volley.RequestQueue;

/**
 * Stand-in for the Alipay payment wrapper (a billing service, not rebuilt): no payment is ever
 * made, so every pay call answers "unpaid" to the caller's Handler as message 1.
 */
public class PayByAlipay {
	public static final String UNPAID = "unpaid";

	public PayByAlipay(Context context, RequestQueue queue, String orderId, String notifyUrl) {
	}

	public void pay(ProductPay product, Handler handler, Context context, String orderId) {
		Message msg = handler.obtainMessage(1, UNPAID);
		handler.sendMessage(msg);
	}
}

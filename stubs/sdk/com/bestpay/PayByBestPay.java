package com.bestpay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * Stand-in for the Bestpay payment wrapper (a billing service, not rebuilt): no payment is ever
 * made, so every pay call answers "unpaid" to the Handler as message 1.
 */
public class PayByBestPay {
	public static final String UNPAID = "unpaid";
	private final Handler handler;

	public PayByBestPay(Context context, Handler handler) {
		this.handler = handler;
	}

	public void pay(Map<String, String> order, String notifyUrl) {
		Message msg = handler.obtainMessage(1, UNPAID);
		handler.sendMessage(msg);
	}
}

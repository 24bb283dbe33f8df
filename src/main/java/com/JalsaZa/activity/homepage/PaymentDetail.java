package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.os.Bundle;

import com.JalsaZa.R;

/**
 * 支付
 */
public class PaymentDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentdetail);
	}
}

package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.os.Bundle;

import com.JalsaZa.R;

/**
 * 外卖确认订单
 */
public class ConfirmOrderform extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_orderform);
	}
}

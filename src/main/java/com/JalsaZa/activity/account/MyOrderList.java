package com.JalsaZa.activity.account;

import android.app.Activity;
import android.os.Bundle;

import com.JalsaZa.R;

/**
 * 我的预定、我的订单
 */
public class MyOrderList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderlist);
	}
}

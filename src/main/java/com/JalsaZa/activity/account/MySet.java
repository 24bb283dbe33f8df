package com.JalsaZa.activity.account;

import android.app.Activity;
import android.os.Bundle;

import com.JalsaZa.R;

/**
 * 设置
 */
public class MySet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
	}
}

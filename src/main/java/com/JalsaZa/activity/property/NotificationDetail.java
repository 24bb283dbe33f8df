package com.JalsaZa.activity.property;

import android.app.Activity;
import android.os.Bundle;

import com.JalsaZa.R;

/**
 * 物业通知详情
 */
public class NotificationDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetail);
	}
}

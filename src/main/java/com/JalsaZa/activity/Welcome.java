/*
 * Picks the first screen after launch and then closes itself. It compares the app's versionCode
 * with the value stored under "code" in the "isFirstLogin" preferences, and opens Main when they
 * match or Guide when they differ.
 */
package com.JalsaZa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.JalsaZa.R;

/**
 * 启动页：当前版本还没看过引导页时打开 Guide，否则打开 Main。Guide 把看过的版本号写在 "isFirstLogin" 里。
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		SharedPreferences loginState = getSharedPreferences("isFirstLogin", MODE_PRIVATE);
		// This fallback is used only if the package lookup below throws.
		int code = 1;
		try {
			code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When nothing has been stored yet, the read returns 0, so a first install goes to Guide
		// unless versionCode is also 0.
		Class<?> next = loginState.getInt("code", 0) == code ? Main.class : Guide.class;
		startActivity(new Intent(this, next));
		finish();
	}
}

/*
 * A settings screen whose only action besides going back is logout. exitLogin removes the stored
 * session keys from "userinfo" and resets the matching StaticData fields. The screen then shows a
 * toast and closes.
 */
package com.JalsaZa.activity.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.JalsaZa.R;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;

/**
 * 设置
 */
public class MySet extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	// 退出登录
	private RelativeLayout rlExitLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		rlExitLogin = (RelativeLayout) findViewById(R.id.rl_exitlogin);
		rlExitLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.rl_exitlogin:
			exitLogin();
			PublicMethod.toast(this, "已退出登录");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除登录时保存的用户信息，保留所选城市
	 */
	private void exitLogin() {
		SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
		// city, city_id and entry are not in this list, so the chosen city and its server entry
		// survive logout.
		for (String key : new String[] { "id", "phone", "token", "center_id", "villageName", "file_url", "alipay", "bestpay" }) {
			editor.remove(key);
		}
		// commit writes synchronously, so the keys are already removed before the toast and finish
		// run.
		editor.commit();
		// StaticData fields are static and live as long as the process, so they must be reset here
		// as well. Otherwise they would keep the old user's values.
		StaticData.userId = "";
		StaticData.phone = "";
		StaticData.token = "";
		StaticData.center_id = "";
		StaticData.villageName = "";
		StaticData.file_url = "";
		StaticData.alipay = "";
		StaticData.bestpay = "";
		StaticData.isLogin = false;
	}
}

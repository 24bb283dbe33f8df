/*
 * Logs a user in by phone and password over a GET request and, on status "1", keeps the returned
 * user fields for the rest of the app. login checks both fields and the network before showing the
 * dialog, so every early return leaves it hidden, and both listeners dismiss it. saveUser writes
 * each field to the "userinfo" preferences and to StaticData, then marks isLogin true.
 */
package com.JalsaZa.activity.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.JalsaZa.R;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.CipherUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录。成功后把用户信息存进 "userinfo" 和 StaticData（GetParamsUtil 从这两处读），然后关闭。
 */
public class UserLogin extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private EditText etUser, etPass;
	private Button btnLogin;
	private RequestQueue queue;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		etUser = (EditText) findViewById(R.id.et_login_user);
		etPass = (EditText) findViewById(R.id.et_login_pass);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		queue = Volley.newRequestQueue(this);
		dialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		// Both inputs are trimmed, so a password made only of spaces counts as empty.
		String phone = etUser.getText().toString().trim();
		String pass = etPass.getText().toString().trim();
		if ("".equals(phone)) {
			PublicMethod.toast(this, "请输入手机号");
			return;
		}
		if ("".equals(pass)) {
			PublicMethod.toast(this, "请输入密码");
			return;
		}
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// 密码以 MD5 发送
		String url = AppConstant.USER_LOGIN + "phone=" + phone + "&password=" + CipherUtil.generatePassword(pass);
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("登录response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.getString("status"))) {
						// getJSONObject throws if info is not an object; that reaches the catch
						// and shows dataError instead of the success toast.
						saveUser(obj.getJSONObject("info"));
						PublicMethod.toast(UserLogin.this, "登录成功");
						finish();
					} else {
						PublicMethod.toast(UserLogin.this, obj.getString("info"));
					}
				} catch (JSONException e) {
					PublicMethod.toast(UserLogin.this, StaticData.dataError);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				PublicMethod.toastError(UserLogin.this, error);
			}
		});
		queue.add(request);
	}

	private void saveUser(JSONObject info) {
		SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
		// optString returns an empty string for a missing key, so absent fields are stored as
		// empty rather than failing the login.
		editor.putString("id", info.optString("id"));
		editor.putString("phone", info.optString("phone"));
		editor.putString("token", info.optString("token"));
		editor.putString("center_id", info.optString("center_id"));
		editor.putString("villageName", info.optString("villageName"));
		editor.putString("file_url", info.optString("file_url"));
		editor.putString("alipay", info.optString("alipay"));
		editor.putString("bestpay", info.optString("bestpay"));
		// commit writes synchronously, so the values are stored before the activity finishes.
		editor.commit();
		StaticData.userId = info.optString("id");
		StaticData.phone = info.optString("phone");
		StaticData.token = info.optString("token");
		StaticData.center_id = info.optString("center_id");
		StaticData.villageName = info.optString("villageName");
		StaticData.file_url = info.optString("file_url");
		StaticData.alipay = info.optString("alipay");
		StaticData.bestpay = info.optString("bestpay");
		// isLogin is set last, after every other StaticData field holds its new value.
		StaticData.isLogin = true;
	}
}

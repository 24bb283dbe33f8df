/*
 * Shows the user's profile and lets the nickname be edited. onCreate builds the views and a
 * reusable nickname dialog, then getUserInfo fills the labels from one GET. Tapping the nickname
 * row copies the current label into the dialog's field. Confirming passes the trimmed text to
 * editNickname, which sends it and updates the label only when the server reports status "1". Both
 * requests share an error listener that dismisses the progress dialog.
 */
package com.JalsaZa.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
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
 * 个人资料
 */
public class PersonalSet extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	// 修改昵称
	private RelativeLayout rlNickname;
	private TextView tvNickname, tvUserphone, tvSex, tvRealName, tvVillage;
	// 昵称输入框及弹窗
	private EditText etNickName;
	private AlertDialog nickDialog;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalset);
		initComponent();
		getUserInfo();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rlNickname.setOnClickListener(this);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvUserphone = (TextView) findViewById(R.id.tv_userphone);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvRealName = (TextView) findViewById(R.id.tv_realName);
		tvVillage = (TextView) findViewById(R.id.tv_village);
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		dialog = CustomProgressDialog.createDialog(this);
		// 修改昵称弹窗
		View nickView = LayoutInflater.from(this).inflate(R.layout.custom_set_edit_nickname, null);
		etNickName = (EditText) nickView.findViewById(R.id.et_nick_name);
		nickDialog = new AlertDialog.Builder(this).setTitle("修改昵称").setView(nickView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Because the text is trimmed, a nickname of only spaces reaches
						// editNickname as "" and is rejected there.
						editNickname(etNickName.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.rl_nickname:
			// The field is pre-filled with the shown nickname so the user edits it instead of
			// retyping it. If getUserInfo has not filled the label yet, the field starts empty.
			etNickName.setText(tvNickname.getText());
			nickDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		String url = AppConstant.PERSONAL_INFO + "uid=" + paramsUtil.getUserId();
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("个人信息response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.getString("status"))) {
						JSONObject info = obj.getJSONObject("info");
						// optString returns "" for a missing key, so absent fields blank their
						// labels instead of throwing. Only "status" and "info" are required.
						tvNickname.setText(info.optString("nickname"));
						tvUserphone.setText(info.optString("phone"));
						// 0 女，1 男
						if ("0".equals(info.optString("sex"))) {
							tvSex.setText("女");
						} else if ("1".equals(info.optString("sex"))) {
							tvSex.setText("男");
						}
						tvRealName.setText(info.optString("real_name"));
						tvVillage.setText(info.optString("villageName"));
					} else {
						PublicMethod.toast(PersonalSet.this, obj.getString("info"));
					}
				} catch (JSONException e) {
					PublicMethod.toast(PersonalSet.this, StaticData.dataError);
				}
			}
		}, createMyReqErrorListener());
		queue.add(request);
	}

	/**
	 * 修改昵称，空昵称不提交
	 */
	private void editNickname(final String nickname) {
		// The check runs on the trimmed value, so "  " is refused before the network check or any
		// request.
		if ("".equals(nickname)) {
			PublicMethod.toast(this, "昵称不能为空");
			return;
		}
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// The nickname is concatenated into the query as typed, and the whole URL then goes
		// through PublicMethod.encodeUrl.
		String url = AppConstant.EDIT_USERINFO + "uid=" + paramsUtil.getUserId() + "&nickname=" + nickname;
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("修改昵称response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					// The label is updated from the local value, not from the response. The
					// server's "info" text is shown in a toast in either case.
					if ("1".equals(obj.getString("status"))) {
						tvNickname.setText(nickname);
					}
					PublicMethod.toast(PersonalSet.this, obj.getString("info"));
				} catch (JSONException e) {
					PublicMethod.toast(PersonalSet.this, StaticData.dataError);
				}
			}
		}, createMyReqErrorListener());
		queue.add(request);
	}

	/**
	 * Both requests share this listener, so a failed load or edit always dismisses the progress
	 * dialog.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				PublicMethod.toastError(PersonalSet.this, error);
			}
		};
	}
}

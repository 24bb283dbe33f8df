/*
 * Shows one property notice, taking its id and read state from the launching Intent. onCreate
 * binds the views and reads those extras, then getData sends a GET through a Volley queue while a
 * progress dialog is up. The success listener parses the JSON reply and fills the title, date and
 * body from the first entry of the info array. For a notice that arrived unread, it then sends a
 * POST through setRead on the same queue. Both listeners close the dialog, and with no network the
 * screen only shows a toast and sends nothing.
 */
package com.JalsaZa.activity.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.NotificationItem;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业通知详情
 */
public class NotificationDetail extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private TextView tvTitle, tvDate, tvContent;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private CustomProgressDialog dialog;
	// 通知id，阅读状态（"0"未读）
	private String id;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationdetail);
		initComponent();
		// getData must run after initComponent, because it reads id, paramsUtil, queue and dialog,
		// which initComponent sets.
		getData();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_noti_name);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvContent = (TextView) findViewById(R.id.tv_content);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		status = intent.getStringExtra("status");
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		dialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取通知详情
	 */
	private void getData() {
		String url = AppConstant.AREA_NOTIFICATION + paramsUtil.getCenterId()
				+ "&id=" + id + "&uid=" + paramsUtil.getUserId();
		LogMsg.i("通知详情url = " + url);
		// With no network no request is queued and the dialog is never shown, so there is nothing
		// to dismiss on this path.
		if (PublicMethod.checkNetwork(this)) {
			dialog.show();
			// The raw URL is the one logged, but the request uses the form returned by
			// PublicMethod.encodeUrl.
			StringRequest request = new StringRequest(PublicMethod.encodeUrl(url),
					createMyReqSuccessListener(), createMyReqErrorListener());
			queue.add(request);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("通知详情response = " + response);
				try {
					JSONObject obj = new JSONObject(response);
					// items stays null unless status is "1", so any other status falls through to
					// the data-error toast below.
					List<NotificationItem> items = null;
					if ("1".equals(obj.getString("status"))) {
						// info holds a JSON array string that fastjson maps onto NotificationItem;
						// only its first element is shown.
						items = JSONArray.parseArray(obj.getString("info"), NotificationItem.class);
					}
					if (items != null && items.size() > 0) {
						NotificationItem item = items.get(0);
						tvTitle.setText(item.getManagementtitle());
						tvDate.setText(PublicMethod.formatDate1000(item.getRequesttime(), "yyyy/MM/dd"));
						tvContent.setText(item.getManagementcontent());
						// 未读的通知标为已读
						if ("0".equals(status)) {
							// status here is the Intent extra, not the item's own status field, so
							// a missing extra never sends the POST.
							setRead();
						}
					} else {
						PublicMethod.toast(NotificationDetail.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is also reached after a JSONException, since that exception is caught
				// above, so a malformed reply still closes the dialog.
				dialog.dismiss();
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the screen only shows a toast and closes the dialog, so the views
				// keep their layout defaults.
				PublicMethod.toastError(NotificationDetail.this, error);
				dialog.dismiss();
			}
		};
	}

	/**
	 * 标记为已读
	 */
	private void setRead() {
		// The POST goes to AppConstant.READ_NOTIFICATION with the form fields from getParams. Both
		// outcomes are only logged, so the screen and the status field stay as they are whatever
		// the server answers.
		StringRequest request = new StringRequest(Method.POST, AppConstant.READ_NOTIFICATION,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogMsg.i("标记已读response = " + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogMsg.i("标记已读失败 " + error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body, so id and the user id
				// are read at send time.
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("uid", paramsUtil.getUserId());
				return map;
			}
		};
		queue.add(request);
	}
}

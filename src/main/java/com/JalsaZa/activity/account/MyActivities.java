/*
 * Shows the activities the current user has joined. onCreate wires the back button and builds one
 * Volley queue that both the data request and the ImageLoader use. It then sends a single POST,
 * and its response fills the ListView through a new ActivitiesListAdapter. The progress dialog is
 * shown just before the request and dismissed in both the success and the error callback, so it
 * never stays up after either outcome.
 */
package com.JalsaZa.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.ActivitiesListAdapter;
import com.JalsaZa.bean.ActivitiesItemBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的活动
 */
public class MyActivities extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private ListView lvActivities;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private ImageLoader loader;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myactivitieslist);
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		lvActivities = (ListView) findViewById(R.id.list_view);
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		// The adapter gets this loader for row images, and its downloads run on the same queue as
		// the data request.
		loader = new ImageLoader(queue, new NewsImageCache());
		dialog = CustomProgressDialog.createDialog(this);
		getData();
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
	 * 获取我参加的活动，用户由请求头的token识别
	 */
	private void getData() {
		// With no network nothing is requested and the dialog is never shown, so the list stays
		// empty.
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// The body is an empty JSON object, so the server can identify the user only from the
		// header built in getHeaders.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				paramsUtil.getEntry() + "/activity/getmyactivity", new JSONObject(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogMsg.i("我的活动response = " + response);
						dialog.dismiss();
						try {
							// "info" arrives as a JSON string rather than an object, so it is
							// parsed a second time. A result of "0" means success, and any other
							// value gives the generic data-error toast.
							String result = new JSONObject(response.getString("info")).getString("result");
							if ("0".equals(result)) {
								// 没有活动时不返回data
								if (response.has("data")) {
									// fastjson maps each element of the "data" array to an
									// ActivitiesItemBean. The file URL base goes to the adapter
									// together with the loader.
									List<ActivitiesItemBean> list = JSONArray.parseArray(response.getString("data"), ActivitiesItemBean.class);
									lvActivities.setAdapter(new ActivitiesListAdapter(list, MyActivities.this, loader, paramsUtil.getFileUrl()));
								}
							} else {
								PublicMethod.toast(MyActivities.this, StaticData.dataError);
							}
						} catch (JSONException e) {
							PublicMethod.toast(MyActivities.this, StaticData.dataError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						PublicMethod.toastError(MyActivities.this, error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> head = new HashMap<String, String>();
				// The header has the form "1.0|token|seconds". For example, token "t1" at 12345678
				// ms gives "1.0|t1|12345", because integer division drops the milliseconds.
				head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
				return head;
			}
		};
		queue.add(request);
	}
}

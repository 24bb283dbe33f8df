/*
 * When started while logged in, fetches the property notices for the user's area with one Volley
 * POST and posts a status-bar notification for each notice whose status is "0". onStartCommand
 * creates the GetParamsUtil that both the request body and the header read from, then hands off to
 * getPostData. The service stops itself after the reply, after a network error, or at once when no
 * one is logged in. showNotification keys each notification by the notice id, so a notice fetched
 * again replaces its earlier notification instead of adding a second one.
 */
package com.JalsaZa.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.JalsaZa.R;
import com.JalsaZa.activity.property.NotificationDetail;
import com.JalsaZa.bean.NotificationItem;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业通知服务：每条未读通知发一条状态栏通知
 */
public class NotificationService extends Service {

	/**
	 * Channel id for API 26 and later; creating a channel again with the same id leaves the
	 * existing one in place.
	 */
	private static final String CHANNEL_ID = "property";
	private GetParamsUtil paramsUtil;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Rebuilt on every start, so the area, entry and token come from the current login.
		paramsUtil = new GetParamsUtil(this);
		// 未登录时直接停止
		if (PublicMethod.isLoad(this)) {
			getPostData();
		} else {
			stopSelf();
		}
		// START_NOT_STICKY: the system does not restart the service if the process is killed; the
		// next start command fetches again.
		return START_NOT_STICKY;
	}

	/**
	 * 获取物业通知列表
	 */
	private void getPostData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("area_id", paramsUtil.getCenterId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestQueue queue = Volley.newRequestQueue(this);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				paramsUtil.getEntry() + "/property/getmanagementinform", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogMsg.i("通知服务response = " + response);
						try {
							// The "info" field holds a JSON string with its own "result" code, so
							// it is parsed a second time; "0" means success.
							JSONObject jsonResult = new JSONObject(response.getString("info"));
							if ("0".equals(jsonResult.getString("result")) && response.has("data")) {
								List<NotificationItem> list = JSONArray.parseArray(
										response.getString("data"), NotificationItem.class);
								for (NotificationItem item : list) {
									// Status "0" marks an unread notice; all others are skipped.
									if ("0".equals(item.getStatus())) {
										showNotification(item);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success, after a non-zero result and after a caught parse
						// error alike, so the service stops once the reply has been handled.
						stopSelf();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopSelf();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> head = new HashMap<String, String>();
				// The header is version, token and the current time in whole seconds, joined by
				// "|"; dividing the millisecond clock by 1000 drops the fraction.
				head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|"
						+ System.currentTimeMillis() / 1000);
				return head;
			}
		};
		queue.add(jsonObjectRequest);
	}

	/**
	 * 发一条状态栏通知，点击打开通知详情
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(NotificationItem item) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, NotificationDetail.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("status", item.getStatus());
		// Required because the activity is started from a service context, which has no task of
		// its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The same hash serves as the PendingIntent request code and the notification id:
		// different ids get separate pending intents with their own extras, and a repeated id
		// updates the extras through FLAG_UPDATE_CURRENT.
		int code = item.getId().hashCode();
		PendingIntent pi = PendingIntent.getActivity(this, code, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From API 26 a notification without a channel is not shown, so the channel is created
		// before the builder uses it.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "物业通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// setAutoCancel removes the notification once the user taps it.
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(item.getManagementtitle())
				.setContentText(item.getManagementcontent())
				.setContentIntent(pi)
				.setAutoCancel(true);
		manager.notify(code, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
}

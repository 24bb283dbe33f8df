/*
 * Shows the property notice list for the user's area and opens a notice when it is tapped.
 * onCreate wires the views and then getPostData, which POSTs the center id as area_id to
 * getmanagementinform. When the result is "0" and the response has data, the items are parsed into
 * parseArray and bound through MyAdapter. A tap opens NotificationDetail with that item's id and
 * status. The progress dialog is dismissed on every path.
 */
package com.JalsaZa.activity.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.NotificationItem;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

/**
 * 小区公告，物业通知
 * 
 */
public class VillageNotification extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private CustomProgressDialog dialog;
	private ListView lvNotis;

	/**
	 * Holds the parsed notices. The adapter wraps this same list, so a list position indexes
	 * straight into it when an item is tapped.
	 */
	private List<NotificationItem> parseArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_villagenotification);
		initComponent();
		getPostData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		lvNotis = (ListView) findViewById(R.id.lv_notis);
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		dialog = CustomProgressDialog.createDialog(this);
		
		// Taps can only arrive after an adapter is set, and the adapter is set only once
		// parseArray has been assigned.
		lvNotis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(VillageNotification.this,
						NotificationDetail.class);
				// The id and status of the tapped item go to NotificationDetail as extras.
				intent.putExtra("id",parseArray.get(pos).getId());
				intent.putExtra("status",parseArray.get(pos).getStatus());
				startActivity(intent);
			}
		});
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
	 * 获取物业通知列表
	 */
	private void getPostData() {
		Map<String, String> map = new HashMap<String, String>();
		// The center id is sent under the key area_id.
		map.put("area_id", paramsUtil.getCenterId());
		String jsonString = JSONObject.toJSONString(map);
		String curUrl = paramsUtil.getEntry() + "/property/getmanagementinform";
		LogMsg.i("通知列表curUrl = " + curUrl);
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The dialog is shown before the network check; the offline branch dismisses it again.
		dialog.show();
		if (PublicMethod.checkNetwork(VillageNotification.this)) {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Method.POST, curUrl, jsonObject,
					createMyReqSuccessListener(), createMyReqErrorListener()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent",
							"1.0|" + paramsUtil.getToken() + "|"
									+ System.currentTimeMillis()
									/ 1000);
					return head;
				}
			};
			queue.add(jsonObjectRequest);
		} else {
			dialog.dismiss();
			PublicMethod.toast(VillageNotification.this,
					StaticData.netConnectError);
		}

	}

	private Response.Listener<org.json.JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("物业通知列表response = " + response);
				try {
					String info = response.getString("info");
					org.json.JSONObject jsonResult = new org.json.JSONObject(info);
					// getString also turns a numeric 0 into "0", so either form of the result
					// passes this check.
					String result = jsonResult.getString("result");
					if ("0".equals(result)) {
						// When "data" is absent, no adapter is set and no toast is shown, so the
						// list stays empty.
						if (response.has("data")) {
							String data = response.getString("data");
							// Each response replaces parseArray and installs a new adapter over
							// it.
							parseArray = JSONArray.parseArray(data,NotificationItem.class);
							MyAdapter adapter = new MyAdapter(parseArray, VillageNotification.this);
							lvNotis.setAdapter(adapter);
						}
					} else {
						PublicMethod.toast(VillageNotification.this,
								StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed after success, a nonzero result or a parse error.
				dialog.dismiss();
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// PublicMethod.toastError receives the VolleyError itself.
				PublicMethod.toastError(VillageNotification.this, error);
				dialog.dismiss();
			}
		};
	}

	/**
	 * Binds each notice row from the list it is given, and keeps that list by reference rather
	 * than copying it.
	 */
	class MyAdapter extends BaseAdapter {

		private List<NotificationItem> mList;
		private Context context;

		public MyAdapter(List<NotificationItem> notificationList, Context context) {
			this.mList = notificationList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is its position, matching the index used by the item click handler.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_village_notis, null);
				holder = new ViewHolder();
				holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_noti_name);
				holder.ivDot = (ImageView) view.findViewById(R.id.iv_dot);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			NotificationItem notis = mList.get(position);
			// The request time is formatted through PublicMethod.formatDate1000 with the pattern
			// year/month/day separated by slashes.
			String formatDate1000 = PublicMethod.formatDate1000(notis.getRequesttime(), "yyyy/MM/dd");
			holder.tvDate.setText(formatDate1000);
			holder.tvTitle.setText(notis.getManagementtitle());
			// 未读("0")显示红点
			holder.ivDot.setVisibility("0".equals(notis.getStatus()) ? View.VISIBLE : View.INVISIBLE);
			return view;
		}

		class ViewHolder {
			TextView tvDate, tvTitle;
			ImageView ivDot;
		}
	}

}

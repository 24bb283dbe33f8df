/*
 * Lists the activities for the user's center_id. onCreateView sets up a Volley queue, an
 * ImageLoader on that queue and a progress dialog, then sends one POST. The response builds a new
 * ActivitiesListAdapter. Success is signalled by result "0" inside the "info" string. A successful
 * response without "data" leaves the list empty and shows no toast.
 */
package com.JalsaZa.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alibaba.fastjson.JSONObject;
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

/**
 * 小区活动
 */
public class ActivitiesFragment extends Fragment {

	private View view;
	private ListView lvActivities;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private ImageLoader loader;
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_activities, container, false);
		lvActivities = (ListView) view.findViewById(R.id.list_view);
		paramsUtil = new GetParamsUtil(getActivity());
		queue = Volley.newRequestQueue(getActivity());
		loader = new ImageLoader(queue, new NewsImageCache());
		dialog = CustomProgressDialog.createDialog(getActivity());
		getData();
		return view;
	}

	/**
	 * 获取本小区的活动列表
	 */
	private void getData() {
		if (!PublicMethod.checkNetwork(getActivity())) {
			PublicMethod.toast(getActivity(), StaticData.netConnectError);
			return;
		}
		// The body is built as a map, serialised with fastjson and parsed again into org.json,
		// because JsonObjectRequest takes an org.json object. If parsing fails, jsonObject stays
		// null and is passed as is.
		Map<String, String> map = new HashMap<String, String>();
		map.put("center_id", paramsUtil.getCenterId());
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(JSONObject.toJSONString(map));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.show();
		// The POST goes to the stored entry URL, which HomePageFragment saves when a city is
		// chosen. Both entry and center_id must already be stored.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				paramsUtil.getEntry() + "/activity/getactivitylist", jsonObject,
				new Response.Listener<org.json.JSONObject>() {
					@Override
					public void onResponse(org.json.JSONObject response) {
						LogMsg.i("活动列表response = " + response);
						dialog.dismiss();
						try {
							// "info" is a JSON string, so it is parsed a second time. Any result
							// other than "0" shows the generic data-error toast.
							String result = new org.json.JSONObject(response.getString("info")).getString("result");
							if ("0".equals(result)) {
								// 没有活动时不返回data
								if (response.has("data")) {
									List<ActivitiesItemBean> list = JSONArray.parseArray(response.getString("data"), ActivitiesItemBean.class);
									lvActivities.setAdapter(new ActivitiesListAdapter(list, getActivity(), loader, paramsUtil.getFileUrl()));
								}
							} else {
								PublicMethod.toast(getActivity(), StaticData.dataError);
							}
						} catch (JSONException e) {
							PublicMethod.toast(getActivity(), StaticData.dataError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						PublicMethod.toastError(getActivity(), error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> head = new HashMap<String, String>();
				// The header has the form "1.0|token|seconds". For example, 12345678 ms becomes
				// 12345 after integer division.
				head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
				return head;
			}
		};
		queue.add(request);
	}
}

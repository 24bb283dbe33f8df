/*
 * Shows either the user's bookings or the user's orders, chosen by the "isOrder" extra. getData
 * requests the matching list and installs a new adapter for each response. The booking adapter is
 * given the shared confirmation dialog and this activity as its CancleListener. Cancelling depends
 * on order: onTransId must store the booking id before the dialog's confirm button calls
 * cancelOrder, which sends that id and reloads the list on success. Both requests use one
 * error-listener factory, so the progress dialog is always dismissed on failure.
 */
package com.JalsaZa.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.MyOrderFormListAdapter;
import com.JalsaZa.adapter.MyOrderListAdapter;
import com.JalsaZa.bean.MyOrderFormItem;
import com.JalsaZa.bean.MyOrderItem;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预定、我的订单
 */
public class MyOrderList extends Activity implements View.OnClickListener, MyOrder.CancleListener {

	private LinearLayout llBackPage;
	private TextView tvTitle;
	private ListView lvMyOrderList;
	// true 我的预定，false 我的订单
	private boolean isOrder;
	// 要取消的预定id
	private String orderId;
	// 取消预定确认框
	private AlertDialog cancelDialog;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private ImageLoader loader;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderlist);
		initComponent();
		getData();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvMyOrderList = (ListView) findViewById(R.id.lv_myorderlist);
		// When the extra is missing it defaults to true, so the bookings title and endpoint are
		// used.
		isOrder = getIntent().getBooleanExtra("isOrder", true);
		tvTitle.setText(isOrder ? "我的预定" : "我的订单");
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
		dialog = CustomProgressDialog.createDialog(this);
		// The dialog is built once and reused for every row. The negative button has no listener,
		// so it only closes the dialog.
		cancelDialog = new AlertDialog.Builder(this).setMessage("确定取消该预定吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						cancelOrder();
					}
				}).setNegativeButton("取消", null).create();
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

	@Override
	public void onTransId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * 获取预定或订单列表
	 */
	private void getData() {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// The user id is appended directly to the chosen prefix: MYORDER_LIST for bookings and
		// MYORDERFORM_LIST for orders.
		String url = (isOrder ? AppConstant.MYORDER_LIST : AppConstant.MYORDERFORM_LIST) + paramsUtil.getUserId();
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("我的订单response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.getString("status"))) {
						String info = obj.getString("info");
						// Each response replaces the adapter, so a reload after a cancel rebuilds
						// the list from scratch. The order adapter receives the request queue
						// instead of the image loader.
						if (isOrder) {
							List<MyOrderItem> list = JSONArray.parseArray(info, MyOrderItem.class);
							lvMyOrderList.setAdapter(new MyOrderListAdapter(list, MyOrderList.this, loader, cancelDialog, MyOrderList.this));
						} else {
							List<MyOrderFormItem> list = JSONArray.parseArray(info, MyOrderFormItem.class);
							lvMyOrderList.setAdapter(new MyOrderFormListAdapter(list, MyOrderList.this, queue));
						}
					} else {
						PublicMethod.toast(MyOrderList.this, obj.getString("info"));
					}
				} catch (JSONException e) {
					PublicMethod.toast(MyOrderList.this, StaticData.dataError);
				}
			}
		}, createMyReqErrorListener());
		queue.add(request);
	}

	/**
	 * 取消预定，成功后重新获取列表
	 */
	private void cancelOrder() {
		dialog.show();
		// orderId follows the CANCEL_ORDER prefix, and the uid is added as a second query
		// parameter.
		String url = AppConstant.CANCEL_ORDER + orderId + "&uid=" + paramsUtil.getUserId();
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("取消预定response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					// The server's "info" message is shown whether or not the cancel succeeded.
					// Only status "1" triggers the reload.
					PublicMethod.toast(MyOrderList.this, obj.getString("info"));
					if ("1".equals(obj.getString("status"))) {
						getData();
					}
				} catch (JSONException e) {
					PublicMethod.toast(MyOrderList.this, StaticData.dataError);
				}
			}
		}, createMyReqErrorListener());
		queue.add(request);
	}

	/**
	 * Both requests share this listener, so every failure path dismisses the progress dialog
	 * before showing the error toast.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				PublicMethod.toastError(MyOrderList.this, error);
			}
		};
	}
}

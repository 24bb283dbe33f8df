/*
 * Lists the user's discount coupons and vouchers in one ListView. Both lists and their adapters
 * are created once in onCreate. switchTab only changes which adapter the ListView shows and
 * recolours the two tab labels. getData fills both lists from one GET response and then notifies
 * both adapters, so whichever tab is visible refreshes. The coupon tab is selected before any data
 * arrives, so the first view is an empty coupon list until the response lands.
 */
package com.JalsaZa.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.MyCouponListAdapter;
import com.JalsaZa.adapter.MyVouncherListAdapter;
import com.JalsaZa.bean.MyCouponItem;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券：折扣券、代金券
 */
public class MyCoupon extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private TextView tvMyCoupon, tvMyVoucher;
	private ListView lvMyCoupon;
	// 折扣券、代金券
	private List<MyCouponItem> couponList = new ArrayList<MyCouponItem>();
	/**
	 * The adapters are built over these two list objects, and rows appear only when items are
	 * added here and notifyDataSetChanged is called.
	 */
	private List<MyCouponItem> vouncherList = new ArrayList<MyCouponItem>();
	private MyCouponListAdapter couponAdapter;
	private MyVouncherListAdapter vouncherAdapter;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon);
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tvMyCoupon = (TextView) findViewById(R.id.tv_mycoupon);
		tvMyCoupon.setOnClickListener(this);
		tvMyVoucher = (TextView) findViewById(R.id.tv_myvoucher);
		tvMyVoucher.setOnClickListener(this);
		lvMyCoupon = (ListView) findViewById(R.id.lv_mycoupon);
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		// One loader serves both adapters and shares the request queue.
		ImageLoader loader = new ImageLoader(queue, new NewsImageCache());
		couponAdapter = new MyCouponListAdapter(couponList, this, loader);
		vouncherAdapter = new MyVouncherListAdapter(vouncherList, this, loader);
		dialog = CustomProgressDialog.createDialog(this);
		switchTab(true);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.tv_mycoupon:
			switchTab(true);
			break;
		case R.id.tv_myvoucher:
			switchTab(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换折扣券、代金券列表
	 */
	private void switchTab(boolean isCoupon) {
		// true means the coupon tab. The selected label gets text_tab_select and the other gets
		// text_tab_unselect.
		tvMyCoupon.setTextColor(getResources().getColor(isCoupon ? R.color.text_tab_select : R.color.text_tab_unselect));
		tvMyVoucher.setTextColor(getResources().getColor(isCoupon ? R.color.text_tab_unselect : R.color.text_tab_select));
		if (isCoupon) {
			lvMyCoupon.setAdapter(couponAdapter);
		} else {
			lvMyCoupon.setAdapter(vouncherAdapter);
		}
	}

	/**
	 * Fetches every coupon for the user id in one request and splits them by type. onCreate is its
	 * only caller here, so each list is filled once.
	 */
	private void getData() {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// The uid query is appended to the AppConstant.MYCOUPON_LIST prefix, and the full URL goes
		// through PublicMethod.encodeUrl before the request is built.
		String url = AppConstant.MYCOUPON_LIST + "uid=" + paramsUtil.getUserId();
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("我的优惠券response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					// This endpoint signals success with status "1". On failure, "info" holds a
					// message that is shown in a toast unchanged.
					if ("1".equals(obj.getString("status"))) {
						// type 1 折扣券，2 代金券
						for (MyCouponItem item : JSONArray.parseArray(obj.getString("info"), MyCouponItem.class)) {
							// Items whose type is neither "1" nor "2" are dropped. For example,
							// items of types 1, 2 and 3 put one item in each list and discard the
							// third.
							if ("1".equals(item.getType())) {
								couponList.add(item);
							} else if ("2".equals(item.getType())) {
								vouncherList.add(item);
							}
						}
						// Both adapters are notified because the response can change either list,
						// whichever tab is showing.
						couponAdapter.notifyDataSetChanged();
						vouncherAdapter.notifyDataSetChanged();
					} else {
						PublicMethod.toast(MyCoupon.this, obj.getString("info"));
					}
				} catch (JSONException e) {
					PublicMethod.toast(MyCoupon.this, StaticData.dataError);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				PublicMethod.toastError(MyCoupon.this, error);
			}
		});
		queue.add(request);
	}
}

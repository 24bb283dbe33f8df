/*
 * Loads one shop's cart from the server and submits it as an order. onCreate wires the views and
 * the single Volley queue, then initListData sends a GET whose success listener fills the shop
 * name, total and list adapter. Pressing pay builds a JSON body from the "orderdishlist"
 * preferences and posts it. On status "1" it clears that store and "mytotleprice", zeroes
 * StaticData.totlePrice, and opens PaymentDetail with the returned info. A progress dialog that
 * cannot be cancelled covers each request.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.JalsaZa.R;
import com.JalsaZa.adapter.ShoppingCartListAdapter;
import com.JalsaZa.bean.ShoppingCartBean;
import com.JalsaZa.bean.ShoppingGood;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.JsonFactory;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点餐页面的购物车
 */
public class ShoppingCart extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private String listUrl = AppConstant.SHOPPINGCART;
	private String submitUrl = AppConstant.SUBMIT_ORDER;
	private RequestQueue queue;
	private ListView lvShoppingCart;
	private TextView tvShopName;
	private TextView tvTotlePrice;
	private Button btnPay;
	private ShoppingCartBean parseObject;
	private List<ShoppingGood> list;
	private CustomProgressDialog dialog;
	private DecimalFormat format;
	/**
	 * Reused for every order body; getOrderContent empties it before writing.
	 */
	private StringBuffer buffer;
	/**
	 * Assigned only in getOrderContent, so the submit success handler depends on that call having
	 * run earlier in the same submission.
	 */
	private SharedPreferences preferences;
	private Map<String, String> maps;
	private String shopId;
	private SharedPreferences spPrice;
	/**
	 * getParams reads this when the request is sent, so it must be set before the request is
	 * queued.
	 */
	private String result;
	private boolean isSucceed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart);
		initComponent();
		initListData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so pending requests are no longer processed once the
		// activity is gone.
		queue.stop();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		// Always two decimals, e.g. 12.5 is shown as "12.50".
		format = new DecimalFormat("0.00");
		lvShoppingCart = (ListView) findViewById(R.id.lv_shoppingcart);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvTotlePrice = (TextView) findViewById(R.id.tv_totleprice);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
		buffer = new StringBuffer();
		list = new ArrayList<ShoppingGood>();
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setCancelable(false);
		queue = Volley.newRequestQueue(this);
		spPrice = getSharedPreferences("mytotleprice",
				Context.MODE_PRIVATE);
		// Used in both the list URL and the order body; it is null if the starting intent has no
		// such extra.
		shopId = getIntent().getStringExtra("shopId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.btn_pay:
			sumitOrderform();
			break;

		default:
			break;
		}
	}

	/**
	 * @return 得到json格式的提交菜肴类表单
	 */
	private String getOrderContent() {
		String user_id = JsonFactory.getJson("user_id", StaticData.userId);
		String shop_id = JsonFactory.getJson("shop_id", shopId);
		String order_type = JsonFactory.getJson("type", "1");
		// Drops text left over from an earlier submission.
		buffer.setLength(0);
		buffer.append("{").append(user_id).append(",").append(shop_id)
				.append(",").append(order_type).append(",")
				.append("\"goodslist\":").append("[");
		preferences = getSharedPreferences("orderdishlist",
				Context.MODE_PRIVATE);
		// Each stored entry becomes one element of goodslist; the cast assumes every stored value
		// is a String.
		maps = (Map<String, String>) preferences.getAll();
		for (String key : maps.keySet()) {
			String jsonArray = JsonFactory.getJsonArray(key, maps.get(key));
			buffer.append(jsonArray).append(",");
		}
		// Each element was followed by a comma, so the last comma becomes the closing bracket: two
		// entries give "[a,b," and then "[a,b]", while an empty store gives "[]".
		if (maps.isEmpty()) {
			buffer.append("]");
		} else {
			buffer.setCharAt(buffer.length() - 1, ']');
		}
		buffer.append("}");
		return buffer.toString();
	}

	/**
	 * 得到购物车列表中的数据
	 */
	private void initListData() {
		// When offline only a toast is shown, and the list stays empty.
		if (PublicMethod.checkNetwork(this)) {
			dialog.show();
			// The user id is appended directly to listUrl, so listUrl must already end with the
			// query key for it.
			StringRequest stringRequest = new StringRequest(PublicMethod
					.encodeUrl(listUrl + StaticData.userId + "&shop_id="
							+ shopId), createMyReqSuccessListener(),
					createMyReqErrorListener());
			queue.add(stringRequest);
		} else {
			Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交订单表单
	 */
	private void sumitOrderform() {
		// Cleared so that an earlier success does not carry over into this attempt.
		isSucceed = false;
		dialog.show();
		// Must run before the handler fires, because it also loads preferences, which the success
		// branch clears.
		result = getOrderContent();
		LogMsg.i("shopcart result = " + result);
		StringRequest mStringRequest = new StringRequest(Method.POST,
				submitUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogMsg.i("shopcart response = " + response);
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("status");
							// Only status "1" counts as accepted; any other status or unparsable
							// JSON shows "提交失败".
							if ("1".equals(code)) {
								isSucceed = true;
								String info = jsonObject.getString("info");
								if (isSucceed) {
									PublicMethod.toast(ShoppingCart.this,
											"提交成功");
									// 发起支付
									StaticData.totlePrice = 0;
									// Emptying the dish store and the saved total means the next
									// cart starts from nothing.
									Editor editor = preferences.edit();
									editor.clear();
									editor.commit();
									Editor spEditor = spPrice.edit();
									spEditor.clear();
									spEditor.commit();
									Intent intent = new Intent(
											ShoppingCart.this,
											PaymentDetail.class);
									intent.putExtra("style", 0);
									intent.putExtra("info", info);
									intent.putExtra("shopName",
											StaticData.shop_name);
									startActivity(intent);
									// Closed so that going back does not return to a cart whose
									// data was just cleared.
									ShoppingCart.this.finish();
								} else {
									PublicMethod.toast(ShoppingCart.this,
											"提交失败");
								}
							} else {
								PublicMethod.toast(ShoppingCart.this, "提交失败");
							}
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
							PublicMethod.toast(ShoppingCart.this, "提交失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						PublicMethod.toast(ShoppingCart.this,
								"服务端没有相应，请稍后重试！");
						dialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				// The whole JSON order is sent as a single form field named "info".
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("info", result);
				return maps;
			}

		};
		queue.add(mStringRequest);
	}

	/**
	 * 得到请求结果的Listener，并处理网络请求返回来的数据
	 */
	private Response.Listener<String> createMyReqSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("status");
					if ("1".equals(code)) {
						String info = jsonObject.getString("info");
						parseObject = com.alibaba.fastjson.JSONObject.parseObject(info,
								ShoppingCartBean.class);
						String shopName = parseObject.getShop_name();
						tvShopName.setText(shopName);
						String pay = parseObject.getPay();
						// The server's total becomes the shared total, e.g. a pay of "7.5" is
						// shown as "7.50".
						StaticData.totlePrice = Float.parseFloat(pay);
						tvTotlePrice.setText(parseString(StaticData.totlePrice));
						ShoppingGood[] goodslist = parseObject.getGoodslist();
						// Items are appended rather than replaced; this listener runs once for
						// each onCreate.
						for (int i = 0; i < goodslist.length; i++) {
							list.add(goodslist[i]);
						}
						ShoppingCartListAdapter shoppingCartListAdapter = new ShoppingCartListAdapter(
								list, ShoppingCart.this, queue,tvTotlePrice);
						lvShoppingCart.setAdapter(shoppingCartListAdapter);
					}
					// Dismissed on every parsed response, even one whose status is not "1".
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}

			}
		};

	}

	/**
	 * @return 产生错误时new Response.ErrorListener()
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load only hides the dialog, leaving the cart empty with no message.
				dialog.dismiss();
			}
		};

	}

	private String parseString(Float price) {
		return format.format(price);
	}

}

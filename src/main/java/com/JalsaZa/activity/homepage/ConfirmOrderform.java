/*
 * Shows a takeout order passed in as JSON, lets the user pick, add, edit or delete a delivery
 * address, and posts the order. onCreate fills the dish list and builds goodsList from the "info"
 * extra, then fetches the address list, whose adapter receives mHandler for its edit and delete
 * messages. Saves and deletes both go through sendAddress, which on success clears the form and
 * reloads the list. submitOrder posts the order only once a row click has set addressId, then
 * hands the server's answer to PaymentDetail.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.AddressManageAdapter;
import com.JalsaZa.adapter.TakeoutListAdapter;
import com.JalsaZa.bean.AddressListItemInfo;
import com.JalsaZa.bean.TakeoutItemBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.JsonFactory;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖确认订单：所点菜品和合计，选择收货地址后提交订单
 */
public class ConfirmOrderform extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private TextView tvShopName, tvTotlePrice, tvUserAddress, tvAddressSave;
	private ListView lvDishes, lvAddress;
	private EditText etName, etAddress, etPhone;
	private Button btnSubmit;
	private String shopId, shopName;
	private String goodsList;// 提交的菜品 [{id,num}]
	/**
	 * Empty means no address has been chosen yet, and submitOrder refuses to send until a row
	 * click sets it.
	 */
	private String addressId = "";// 选中的收货地址
	/**
	 * Empty makes saveAddress add a new address; an id set by the edit message makes it edit that
	 * address instead, and a successful save resets it to empty.
	 */
	private String editId = "";// 正在修改的地址
	private List<AddressListItemInfo> addressList;
	private RequestQueue queue;
	private ImageLoader loader;
	private GetParamsUtil paramsUtil;
	private CustomProgressDialog dialog;
	/**
	 * Kept in a field because the request's getParams reads it later, when Volley builds the POST
	 * body.
	 */
	private String result;

	/**
	 * 地址的修改(1)和删除(2)
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries the row position in addressList, so the list must be the one the
			// adapter was built with; the lookup runs before the switch, even for unknown message
			// codes.
			AddressListItemInfo info = addressList.get(msg.arg1);
			switch (msg.what) {
			case 1:
				// Only loads the row into the form; nothing is sent until the save text is tapped.
				editId = info.getId();
				etName.setText(info.getName());
				etAddress.setText(info.getAddress());
				etPhone.setText(info.getMobile_phone());
				break;
			case 2:
				// Delete reuses sendAddress, so a successful delete also clears the form, resets
				// editId and reloads the list.
				sendAddress(AppConstant.DEL_ADDRESS + "id=" + info.getId() + "&user_id="
						+ paramsUtil.getUserId());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_orderform);
		initComponent();
		// Order matters: initComponent must create loader and the list views before showGoods uses
		// them, and paramsUtil before getAddressList.
		showGoods(getIntent().getStringExtra("info"));
		getAddressList();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvTotlePrice = (TextView) findViewById(R.id.tv_totlePrice);
		tvUserAddress = (TextView) findViewById(R.id.tv_useraddress);
		tvAddressSave = (TextView) findViewById(R.id.tv_address_save);
		tvAddressSave.setOnClickListener(this);
		lvDishes = (ListView) findViewById(R.id.lv_mydishes);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		etName = (EditText) findViewById(R.id.et_address_name);
		etAddress = (EditText) findViewById(R.id.et_address_address);
		etPhone = (EditText) findViewById(R.id.et_address_phone);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		shopId = getIntent().getStringExtra("shopId");
		paramsUtil = new GetParamsUtil(this);
		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
		// 点击地址即选中
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting copies the row's id into addressId and shows name and phone on one
				// line with the address below; it does not touch editId or the form.
				AddressListItemInfo info = addressList.get(position);
				addressId = info.getId();
				tvUserAddress.setText(info.getName() + " " + info.getMobile_phone() + "\n"
						+ info.getAddress());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.tv_address_save:
			saveAddress();
			break;
		case R.id.btn_submit:
			submitOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示外卖菜品和合计
	 */
	private void showGoods(String info) {
		try {
			// A missing key or malformed info throws JSONException; the catch only prints it, so
			// every later step, including building goodsList, is skipped.
			JSONObject obj = new JSONObject(info);
			shopName = obj.getString("shop_name");
			tvShopName.setText(shopName);
			tvTotlePrice.setText("￥" + obj.getString("pay"));
			String goods = obj.getString("goodslist");
			// The goods array is parsed twice: fastjson beans feed the dish list adapter, while
			// org.json objects supply only id and num for the order body.
			List<TakeoutItemBean> list = com.alibaba.fastjson.JSONArray.parseArray(goods,
					TakeoutItemBean.class);
			lvDishes.setAdapter(new TakeoutListAdapter(list, loader, this));
			JSONArray array = new JSONArray(goods);
			StringBuffer buffer = new StringBuffer("[");
			for (int i = 0; i < array.length(); i++) {
				JSONObject good = array.getJSONObject(i);
				// Each item is appended with a trailing comma, so two goods give "[a,b," before
				// the next step.
				buffer.append(JsonFactory.getJsonArray(good.getString("id"), good.getString("num")))
						.append(",");
			}
			// Overwrites the final comma with the closing bracket, turning "[a,b," into "[a,b]".
			buffer.setCharAt(buffer.length() - 1, ']');
			goodsList = buffer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收货地址列表
	 */
	private void getAddressList() {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		// The user id is appended straight onto the URL; Volley delivers the response on the main
		// thread, so the list view can be updated directly.
		StringRequest request = new StringRequest(AppConstant.ADDRESS_LIST + paramsUtil.getUserId(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogMsg.i("地址列表response = " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only status "1" replaces addressList and rebuilds the adapter; any
							// other status leaves the previous list in place without a message.
							if ("1".equals(jsonObject.getString("status"))) {
								addressList = com.alibaba.fastjson.JSONArray.parseArray(
										jsonObject.getString("info"), AddressListItemInfo.class);
								lvAddress.setAdapter(new AddressManageAdapter(ConfirmOrderform.this,
										addressList, mHandler));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PublicMethod.toastError(ConfirmOrderform.this, error);
					}
				});
		queue.add(request);
	}

	/**
	 * 保存地址：正在修改的用 EDIT_ADDRESS，否则 ADD_ADDRESS
	 */
	private void saveAddress() {
		// Fields are trimmed and joined raw; sendAddress runs the whole URL through
		// PublicMethod.encodeUrl before sending.
		String params = "user_id=" + paramsUtil.getUserId() + "&name="
				+ etName.getText().toString().trim() + "&address="
				+ etAddress.getText().toString().trim() + "&mobile_phone="
				+ etPhone.getText().toString().trim();
		if ("".equals(editId)) {
			sendAddress(AppConstant.ADD_ADDRESS + params);
		} else {
			sendAddress(AppConstant.EDIT_ADDRESS + "id=" + editId + "&" + params);
		}
	}

	/**
	 * 添加、修改或删除地址，成功后清空地址栏并刷新列表
	 */
	private void sendAddress(String url) {
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		// Both the success and the error listener dismiss the dialog, so every path after this
		// line closes it.
		dialog.show();
		StringRequest request = new StringRequest(PublicMethod.encodeUrl(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogMsg.i("地址response = " + response);
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if ("1".equals(jsonObject.getString("status"))) {
								// Resetting editId puts the form back in add mode, and
								// getAddressList refetches so the list shows the change.
								editId = "";
								etName.setText("");
								etAddress.setText("");
								etPhone.setText("");
								getAddressList();
							} else {
								PublicMethod.toast(ConfirmOrderform.this, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							PublicMethod.toast(ConfirmOrderform.this, StaticData.dataError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						PublicMethod.toastError(ConfirmOrderform.this, error);
					}
				});
		queue.add(request);
	}

	/**
	 * 提交外卖订单（type 2），成功后去支付
	 */
	private void submitOrder() {
		if ("".equals(addressId)) {
			PublicMethod.toast(this, "请选择收货地址");
			return;
		}
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// The body is assembled by hand from JsonFactory pieces plus the raw goodsList array, so
		// goodsList must already hold a complete array, e.g. "[a,b]".
		result = "{" + JsonFactory.getJson("user_id", paramsUtil.getUserId()) + ","
				+ JsonFactory.getJson("shop_id", shopId) + ","
				+ JsonFactory.getJson("type", "2") + ","
				+ JsonFactory.getJson("address_id", addressId) + ","
				+ "\"goodslist\":" + goodsList + "}";
		LogMsg.i("外卖订单 result = " + result);
		StringRequest request = new StringRequest(Method.POST, AppConstant.SUBMIT_ORDER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogMsg.i("外卖订单response = " + response);
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if ("1".equals(jsonObject.getString("status"))) {
								PublicMethod.toast(ConfirmOrderform.this, "提交成功");
								// The server's info is forwarded as PaymentDetail's info extra
								// with style 0, so that screen shows and pays this order; this
								// activity then closes.
								Intent intent = new Intent(ConfirmOrderform.this, PaymentDetail.class);
								intent.putExtra("style", 0);
								intent.putExtra("info", jsonObject.getString("info"));
								intent.putExtra("shopName", shopName);
								startActivity(intent);
								finish();
							} else {
								PublicMethod.toast(ConfirmOrderform.this, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							PublicMethod.toast(ConfirmOrderform.this, StaticData.dataError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						PublicMethod.toastError(ConfirmOrderform.this, error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("info", result);
				return map;
			}
		};
		queue.add(request);
	}
}

/*
 * Pays an order through PayByAlipay or PayByBestPay, either for an order already submitted or for
 * an amount typed in at the counter. With style 0, onCreate passes the "info" extra to showOrder,
 * which sets orderId and price. Otherwise the money field is shown, and the first pay tap calls
 * submitBill, which creates the order and then runs the same showOrder and pay steps. Both payment
 * classes are given mHandler, which writes RQF_PAY messages into tvOrderState.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.PaymentListAdapter;
import com.JalsaZa.bean.PaymentDisgoodsBean;
import com.JalsaZa.bean.ProductPay;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.JsonFactory;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.alipay.android.msp.demo.PayByAlipay;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bestpay.PayByBestPay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付。style 0：支付已提交的订单（info）；style 1：到店买单，先按输入金额生成订单
 */
public class PaymentDetail extends Activity implements View.OnClickListener {

	/**
	 * Message code that mHandler treats as a payment result.
	 */
	private static final int RQF_PAY = 1;
	private LinearLayout llBackPage, llAlipay, llEpay;
	private ImageView ivAlipaySelect, ivEpaySelect;
	private TextView tvShopName, tvTotlePrice, tvOrderState;
	private ListView lvDishes;
	private EditText etMoney;
	private Button btnPay;
	/**
	 * Read with a default of 0, so a caller that sets no style gets the submitted-order view.
	 */
	private int style;
	private String shopId, shopName;
	/**
	 * orderId stays null until showOrder parses an order, and that null is what routes the pay
	 * button to submitBill.
	 */
	private String orderId, price;
	private boolean isAlipay = true;// 支付方式，默认支付宝
	private RequestQueue queue;
	private ImageLoader loader;
	private GetParamsUtil paramsUtil;
	private CustomProgressDialog dialog;
	/**
	 * Kept in a field because getParams reads it when Volley builds the POST body.
	 */
	private String result;

	/**
	 * 支付结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				LogMsg.i("支付结果=" + msg.obj);
				// Both payment wrappers answer with their result text; "unpaid" means no payment was made.
				boolean unpaid = PayByAlipay.UNPAID.equals(msg.obj) || PayByBestPay.UNPAID.equals(msg.obj);
				// Anything other than the two UNPAID markers is shown through String.valueOf,
				// which prints "null" for a null obj.
				tvOrderState.setText(unpaid ? "订单未支付" : String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentdetail);
		initComponent();
		// style is read inside initComponent, so that call must come first.
		if (style == 0) {
			showOrder(getIntent().getStringExtra("info"));
		} else {
			// 买单：输入金额
			etMoney.setVisibility(View.VISIBLE);
		}
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		llAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
		llAlipay.setOnClickListener(this);
		llEpay = (LinearLayout) findViewById(R.id.ll_epay);
		llEpay.setOnClickListener(this);
		ivAlipaySelect = (ImageView) findViewById(R.id.iv_alipayselect);
		ivEpaySelect = (ImageView) findViewById(R.id.iv_epayselect);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvTotlePrice = (TextView) findViewById(R.id.tv_totlePrice);
		tvOrderState = (TextView) findViewById(R.id.tv_orderstate);
		lvDishes = (ListView) findViewById(R.id.lv_payment_dishes);
		etMoney = (EditText) findViewById(R.id.et_money);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
		style = getIntent().getIntExtra("style", 0);
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		tvShopName.setText(shopName);
		paramsUtil = new GetParamsUtil(this);
		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.ll_alipay:
			isAlipay = true;
			ivAlipaySelect.setVisibility(View.VISIBLE);
			ivEpaySelect.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_epay:
			isAlipay = false;
			ivAlipaySelect.setVisibility(View.INVISIBLE);
			ivEpaySelect.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_pay:
			// 买单先生成订单
			if (orderId == null) {
				submitBill();
			} else {
				pay();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示订单：菜品、合计
	 */
	private void showOrder(String info) {
		try {
			JSONObject order = new JSONObject(info);
			// getString throws on a missing key, and the catch only prints it, so orderId and
			// price keep their previous values.
			orderId = order.getString("order_id");
			price = order.getString("pay");
			tvTotlePrice.setText("￥" + price);
			List<PaymentDisgoodsBean> list = JSONArray.parseArray(
					order.getString("goodslist"), PaymentDisgoodsBean.class);
			lvDishes.setAdapter(new PaymentListAdapter(list, loader, this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 买单：按金额生成订单（type 3），成功后支付
	 */
	private void submitBill() {
		String money = etMoney.getText().toString().trim();
		if ("".equals(money)) {
			PublicMethod.toast(this, "请输入消费金额");
			return;
		}
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		// type 3 with only the typed amount, unlike ConfirmOrderform's type 2 which also sends an
		// address and a goods list.
		result = "{" + JsonFactory.getJson("user_id", paramsUtil.getUserId()) + ","
				+ JsonFactory.getJson("shop_id", shopId) + ","
				+ JsonFactory.getJson("type", "3") + ","
				+ JsonFactory.getJson("pay", money) + "}";
		LogMsg.i("买单 result = " + result);
		StringRequest request = new StringRequest(Method.POST, AppConstant.SUBMIT_ORDER,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogMsg.i("买单 response = " + response);
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if ("1".equals(jsonObject.getString("status"))) {
								// showOrder must run before pay so that orderId and price come
								// from the order just created.
								showOrder(jsonObject.getString("info"));
								pay();
							} else {
								PublicMethod.toast(PaymentDetail.this, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							PublicMethod.toast(PaymentDetail.this, StaticData.dataError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						PublicMethod.toastError(PaymentDetail.this, error);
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

	/**
	 * 按所选方式支付订单
	 */
	private void pay() {
		if (isAlipay) {
			ProductPay pp = new ProductPay();
			// Joins the user's phone and the shop name with no separator.
			pp.setBody(paramsUtil.getPhone() + shopName);
			pp.setPrice(price);
			pp.setSubject(shopName);
			PayByAlipay alipay = new PayByAlipay(this, queue, orderId, paramsUtil.getAlipayNtUrl());
			alipay.pay(pp, mHandler, this, orderId);
		} else {
			// The same price goes in as order and product amount with a zero attachment amount, so
			// the order total equals price.
			Map<String, String> map = new HashMap<String, String>();
			map.put("ORDERAMOUNT", price);// 支付总金额
			map.put("PRODUCTAMOUNT", price);// 商品价值总金额
			map.put("ATTACHAMOUNT", "0.00");// 总的附加价值金额
			map.put("PRODUCTDESC", shopName);// 商品信息描述
			map.put("ORDERSEQ", orderId);// 订单号
			PayByBestPay bestPay = new PayByBestPay(this, mHandler);
			bestPay.pay(map, paramsUtil.getBestpayNtUrl());
		}
	}
}

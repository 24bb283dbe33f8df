/*
 * Shows one voucher's details and drives its purchase. onCreate wires the views and builds a
 * pay-type dialog, then getData posts the coupon_id from the launching Intent to
 * /coupon/getcoupondetail; its listener fills the text views, a ViewPager of images, and either
 * the all-dishes label or a dish list. Tapping buy runs downVouncher, whose listener stores
 * orderId and price and opens the pay dialog. The chosen item then calls payByEpay or payCoupon,
 * which both read orderId, so they rely on a successful buy response first.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.DiscountPagerAdapter;
import com.JalsaZa.bean.DisGoodsBean;
import com.JalsaZa.bean.ProductPay;
import com.JalsaZa.bean.VouncherDataResultBean;
import com.JalsaZa.bean.VouncherDetailBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.custom.MyListView;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.demo.PayByAlipay;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.bestpay.PayByBestPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CouponDetail extends Activity implements View.OnClickListener {
	/**
	 * Message code that mHandler treats as a pay result whose obj is a String.
	 */
	private static final int RQF_PAY = 1;
	private LinearLayout llBackPage;//返回
	private TextView tvNotice;//使用须知
	private TextView tvInformation;//商家信息
	private TextView tvPrePrice;//价格
	private TextView tvPrice;//价格
	private TextView tvLimit;//限制
	private TextView tvLife;//有效期
	private TextView tvShopName;//商家名称
	private TextView tvMenuall;//供全部菜色使用
	private TextView tvBuy;//购买
	private ViewPager vpVouncher;//代金券图
	private GetParamsUtil paramsUtil;
	private MyListView lvMenu;//菜色
	private String coupon_id;//代金券id
	private List<DisGoodsBean> goodsList;//菜色列表
	private ArrayList<NetworkImageView> ivList;//代金券图片列表
	private RequestQueue queue;
	private ImageLoader loader;
	private String vouncherId;
	private VouncherDetailBean vouncherBean;
	/**
	 * Starts as "" so opening the detail page before the response arrives passes an empty string,
	 * not null.
	 */
	private String vouncherInfo = "";
	private LinearLayout llGetDetail;
	private CustomProgressDialog dialog;
	private AlertDialog.Builder builder;
	private AlertDialog payDialog;
	/**
	 * Set only by the buy listener and read by both pay methods.
	 */
	private String orderId;
	/**
	 * Pay amount from the buy response; the dialog items skip paying while it is null or "".
	 */
	private String price;
	/**
	 * Order matters: index 0 goes to payByEpay and index 1 to payCoupon in the dialog's click
	 * switch.
	 */
	private String[] payType = {"翼支付", "支付宝支付"};
	
	/**
	 * Bound to the thread that creates the activity and handed to both pay helpers; RQF_PAY
	 * results are only logged, other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: {
				String retVal = (String)msg.obj;
				LogMsg.i("支付结果="+ retVal);
				break;
			}

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupondetail);
		
		initComponent();
		
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so pending requests are not run for a finished activity.
		queue.stop();
	}
	
	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		paramsUtil = new GetParamsUtil(this);
		tvPrePrice = (TextView) findViewById(R.id.tv_prePrice);
		tvPrePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		tvLife = (TextView) findViewById(R.id.tv_life);
		tvNotice = (TextView) findViewById(R.id.tv_notice);
		tvInformation = (TextView) findViewById(R.id.tv_information);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvMenuall = (TextView) findViewById(R.id.tv_menuall);
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		tvBuy.setOnClickListener(this);
		llGetDetail = (LinearLayout) findViewById(R.id.ll_getdetail);
		llGetDetail.setOnClickListener(this);
		vpVouncher = (ViewPager) findViewById(R.id.vp_vouncher);
		vpVouncher.setFocusable(true);
		vpVouncher.setFocusableInTouchMode(true);
		vpVouncher.requestFocus();
		ivList = new ArrayList<NetworkImageView>();
		coupon_id = getIntent().getStringExtra("coupon_id");
		goodsList = new ArrayList<DisGoodsBean>();
		lvMenu = (MyListView) findViewById(R.id.lv_menu);
		
		// Built once here and only shown later by the buy listener after an order id arrives.
		builder=  new AlertDialog.Builder(this);
		builder.setTitle("请选择支付方式");
		builder.setItems(payType, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {//翼支付
					if (price != null && !"".equals(price)) {
						payByEpay(price);
					}
					break;
				}
				case 1: {//支付宝
					if (price != null && !"".equals(price)) {
						payCoupon(price);
					}
					break;
				}
				
				default:
					break;
				}
			}
		});
		payDialog = builder.create();
		
		dialog = CustomProgressDialog.createDialog(this);
		// Created before getData runs in onCreate, which needs the queue; the image loader shares
		// it and caches bitmaps in NewsImageCache.
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage: {
			finish();
			break;
		}
		case R.id.tv_buy: {//购买
			
			downVouncher();
			
			break;
		}
		case R.id.ll_getdetail: {//点击查看详情页（带着详情数据跳转）
			
			Intent intent = new Intent(this, CouponImgWord.class);
			// Passes the raw data JSON text and id of the loaded voucher, or "" and null if the
			// details have not arrived yet.
			intent.putExtra("vouncherInfo", vouncherInfo);
			intent.putExtra("vouncherId", vouncherId);
			startActivity(intent);
			
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * 请求数据
	 * */
	private void getData() {
		// Builds {"id": coupon_id} with fastjson and reparses it as org.json because
		// JsonObjectRequest takes that type; on JSONException obj stays null and is passed as the
		// body as is.
		Map<String, String> map = new HashMap<String , String>();
		map.put("id", coupon_id);
		String jsonStr = JSONObject.toJSONString(map);
		org.json.JSONObject obj = null;
		try {
			obj = new org.json.JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (PublicMethod.checkNetwork(this)) {
			JsonObjectRequest getVouncherData = new JsonObjectRequest(Method.POST,
					StaticData.entry + "/coupon/getcoupondetail", obj, createMyJsonReqSuccessListener(), createMyJsonReqErrorListener()) {
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String> mHeader = new HashMap<String, String>();
							// Header value is "1.0|token|seconds", e.g. token abc at 1234567 ms
							// gives "1.0|abc|1234".
							mHeader.put("user-agent", "1.0|" + paramsUtil.getToken() +"|"+System.currentTimeMillis()/1000);
							return mHeader;
						}
					};
			queue.add(getVouncherData);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	private Listener<org.json.JSONObject> createMyJsonReqSuccessListener() {
		return new Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("代金券详情 = " + response);
				try {
					// The response holds an "info" object carrying the status and a "data" object;
					// getString returns each nested object as JSON text so it can be parsed again.
					String info = response.getString("info");
					org.json.JSONObject oInfo = new org.json.JSONObject(info);
					String result = oInfo.getString("result");
					// Only the string "0" counts as success; any other result shows the data-error
					// toast.
					if ("0".equals(result)) {
						
						String data = response.getString("data");
						vouncherInfo = data;
						vouncherBean = JSONObject.parseObject(data, VouncherDetailBean.class);
						vouncherId = vouncherBean.getId();
						
						tvShopName.setText(vouncherBean.getTitle());
						tvPrePrice.setText("￥"+ vouncherBean.getBefore_price());
						tvPrice.setText("￥"+ vouncherBean.getPrice());
						// The formatted end time goes into the limit view, while the life text
						// goes into tvLife.
						String endTime = PublicMethod.formatDate1000(vouncherBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
						tvLimit.setText(endTime);
						tvLife.setText(vouncherBean.getLife());
						tvNotice.setText(vouncherBean.getNotice());
						tvInformation.setText(vouncherBean.getInformation());
						
						String[] coupon_image = vouncherBean.getImage();
						// Empty image names are skipped, so pages equal the non-empty entries:
						// ["a","","b"] gives two pages.
						for (int i=0; i<coupon_image.length; i++) {
							NetworkImageView niv = new NetworkImageView(CouponDetail.this);
							if (!"".equals(coupon_image[i])) {//去图片服务器那一张图片
								String uString = PublicMethod.getImageUrl(StaticData.file_url, "", coupon_image[i], "6");
								niv.setScaleType(ImageView.ScaleType.FIT_XY);
								niv.setImageUrl(uString, loader);
								ivList.add(niv);
							}
						}
						DiscountPagerAdapter pAdapter = new DiscountPagerAdapter(ivList);
						vpVouncher.setAdapter(pAdapter);
						
						// "1" shows the all-dishes label, "0" shows the dish list; any other value
						// leaves both views as the layout set them.
						String is_all = vouncherBean.getIs_all();
						if ("1".equals(is_all)) {//供全部菜色使用
							tvMenuall.setVisibility(View.VISIBLE);
							lvMenu.setVisibility(View.GONE);
						} else if ("0".equals(is_all)) {//指定的部分菜色
							tvMenuall.setVisibility(View.GONE);
							lvMenu.setVisibility(View.VISIBLE);
							// Reparses data with org.json just to test for dis_goods; without that
							// key the list stays visible with no adapter.
							org.json.JSONObject obj = new org.json.JSONObject(data);
							if (obj.has("dis_goods")) {
								String dgJson = obj.getString("dis_goods");
								goodsList = JSONArray.parseArray(dgJson, DisGoodsBean.class);
								MyAdapter mAdapter = new MyAdapter(goodsList, CouponDetail.this);
								lvMenu.setAdapter(mAdapter);
							}
						}
					} else {
						PublicMethod.toast(CouponDetail.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Reached after success, a non-zero result or a JSONException, so the progress
				// dialog closes in each of those cases.
				dialog.dismiss();
				
				
			}
		};
	}

	private ErrorListener createMyJsonReqErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(CouponDetail.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * 购买代金券
	 * */
	private void downVouncher() {
		Map<String, String> map = new HashMap<String , String>();
		// Unlike the detail request, the buy body also carries the user token.
		map.put("token_agent", paramsUtil.getToken());
		map.put("id", coupon_id);
		String jsonStr = JSONObject.toJSONString(map);
		LogMsg.i("折扣券参数 = " + coupon_id);
		org.json.JSONObject obj = null;
		try {
			obj = new org.json.JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Shown before the request and dismissed by either buy listener, or at once when offline.
		dialog.show();
		
		if (PublicMethod.checkNetwork(this)) {
			JsonObjectRequest getVouncherData = new JsonObjectRequest(Method.POST,
					paramsUtil.getEntry() + "/coupon/buy", obj, createMyJsonReqSuccessListener1(), createMyJsonReqErrorListener1()) {
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String> mHeader = new HashMap<String, String>();
							mHeader.put("user-agent", "1.0|" + paramsUtil.getToken() +"|"+System.currentTimeMillis()/1000);
							return mHeader;
						}
					};
			queue.add(getVouncherData);
		} else {
			dialog.dismiss();
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}
	
	private Listener<org.json.JSONObject> createMyJsonReqSuccessListener1() {
		return new Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("购买代金券response = " + response);
				try {
					String info = response.getString("info");
					org.json.JSONObject oInfo = new org.json.JSONObject(info);
					// The buy response nests two status levels: the outer info.result read as an
					// int, and data.info.result read as a string; only when both are 0 does an
					// order follow.
					int result = oInfo.getInt("result");
					if (result == 0) {
						String data = response.getString("data");
						org.json.JSONObject oData = new org.json.JSONObject(data);
						String orderItem = oData.getString("info");
						String result1 = new org.json.JSONObject(orderItem).getString("result");
						// A non-zero inner result falls through with no toast and no pay dialog.
						if ("0".equals(result1)) {
							String order = oData.getString("data");
							VouncherDataResultBean vdrb = JSONObject.parseObject(order, VouncherDataResultBean.class);
							orderId = vdrb.getOrder_id();
							// "".equals(null) is false, so a null order id reaches the second test
							// and still gets the toast.
							if ("".equals(orderId) || orderId == null) {
								PublicMethod.toast(CouponDetail.this, "订单号为空，请重新提交！");
							} else {
								// price is stored here for the pay-type dialog shown next.
								price = vdrb.getPay();
								payDialog.show();
							}
						}
					} else {
						PublicMethod.toast(CouponDetail.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				dialog.dismiss();
			}
		};
	}

	private ErrorListener createMyJsonReqErrorListener1() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(CouponDetail.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * 代金券支付宝支付
	 * */
	private void payCoupon(String price) {
		// Alipay path: builds the product description from StaticData.phone and the price, then
		// PayByAlipay uses the shared queue, orderId and the notify URL, reporting to mHandler.
		ProductPay pp = new ProductPay();
		pp.setBody(StaticData.phone + "代金券");
		pp.setPrice(price);
		pp.setSubject("代金券");
		PayByAlipay pal = new PayByAlipay(this, queue, orderId, paramsUtil.getAlipayNtUrl());
		pal.pay(pp, mHandler, this, orderId);
	}
	
	/**
	 * 代金券翼支付
	 * */
	private void payByEpay(String price) {
		// Bestpay path: order and product amounts are both the voucher price and the extra amount
		// is zero, so "12.50" = "12.50" + "0.00".
		Map<String, String> map = new HashMap<String, String>();
        map.put("ORDERAMOUNT", price);// 支付总金额
        map.put("PRODUCTAMOUNT", price);// 商品价值总金额
        map.put("ATTACHAMOUNT", "0.00");// 总的附加价值金额
        map.put("PRODUCTDESC", "Test");// 商品信息描述
        map.put("ORDERSEQ", orderId);// 订单号

        // The notify URL comes from paramsUtil; results are posted to mHandler.
        PayByBestPay yzf = new PayByBestPay(this, mHandler);
        yzf.pay(map, paramsUtil.getBestpayNtUrl());
	}

	/**
	 * Adapter for the dis_goods list; it keeps the list it was given and reads it on each call.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<DisGoodsBean> mList;
		
		public MyAdapter(List<DisGoodsBean> mList, Context mContext) {
			this.mContext = mContext;
			this.mList = mList;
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
			// Position doubles as the item id since dishes carry no numeric id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView; rows show the dish
			// name and its count with the 份 suffix.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_vouncherdetail, null);
			TextView tvDishName = (TextView) view.findViewById(R.id.tv_dishname);
			TextView tvDishNum = (TextView) view.findViewById(R.id.tv_dishnum);
			TextView tvDishPrice = (TextView) view.findViewById(R.id.tv_dishprice);
			
			DisGoodsBean bean = mList.get(position);
			
			tvDishName.setText(bean.getGoods_name());
			tvDishNum.setText(bean.getNum()+"份");
			
			return view;
		}
		
	}
}

/*
 * Shows a store's discount coupons and vouchers and lets the user open, download or buy them.
 * onCreate runs initComponent first, because both list fetches read the dialog, queue, paramsUtil
 * and shopId that it sets up. Each fetch POSTs to /coupon/getcouponlist with a type of "1" or "2".
 * Its listener fills two fixed slots and keeps any further entries for a list that expands on
 * demand. Downloading a voucher POSTs to /coupon/buy, and the reply sets orderId and price. The
 * pay-method dialog then reads those two fields and hands them to PayByBestPay or PayByAlipay.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.OnSaleDiscountAdapter;
import com.JalsaZa.adapter.OnSaleVouncherAdapter;
import com.JalsaZa.bean.DiscountOfCoupon;
import com.JalsaZa.bean.ProductPay;
import com.JalsaZa.bean.VouncherDataBean;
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
import com.android.volley.Response;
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

public class OnSale extends Activity implements View.OnClickListener {
	/**
	 * Built in initComponent from this activity. It supplies the server entry URL, the token, the
	 * file URL, the phone and the payment notify URLs used by every request here.
	 */
	private GetParamsUtil paramsUtil;
	private LinearLayout llBackPage,llDiscount1,llDiscount2,llDiscountMore,llVouncherMore,llVouncher1,llVouncher2;
	private TextView tvDishName1,tvDishName2,tvDishName3,tvDishName4,tv_dishcontent1,tv_dishcontent2,tv_dishcontent3,tv_dishcontent4,tv_numDiscount1,tv_numDiscount2,tvPrePrice1,tvPrePrice2,tvPrice1,tvPrice2,tvDown1,tvDown2,tvDown3,tvDown4;
	private NetworkImageView ivDishImg1,ivDishImg2,ivDishImg3,ivDishImg4;
	private CustomProgressDialog dialog;
	private RequestQueue queue;
	private MyListView lvDiscountList,lvVouncherList;
	/**
	 * discountList and vouncherList hold the whole parsed reply. The cut lists hold only the
	 * entries after the first two, so index 0 of a cut list is index 2 of its full list.
	 */
	private List<DiscountOfCoupon> discountList,vouncherList,cutDiscountList,cutVouncherList;
	private String shopId;
	/**
	 * These flags make sure each expandable list gets its adapter only once, on its first expand.
	 * Later toggles just change its visibility.
	 */
	private boolean isLoadDiscount = false,isLoadVouncher = false;
	private ImageLoader loader;
	private ImageView ivDiscountArraw,ivVouncherArraw;
	/**
	 * The voucher-buy listener writes both fields, and the pay-method dialog reads them. orderId
	 * starts as "" so a payment call made before any purchase still gets a non-null value.
	 */
	private String price,orderId="";
	private AlertDialog.Builder builder;
	/**
	 * Built once in initComponent and shown only after a voucher purchase reply carries a
	 * non-empty order id.
	 */
	private AlertDialog payDialog;
	/**
	 * The only message code handleMessage acts on. This handler is passed to both payment classes
	 * and to the voucher adapter.
	 */
	private static final int RQF_PAY = 1;
	/**
	 * 付款
	 */
	private Handler mHandler = new Handler() {
		// A message whose what equals RQF_PAY has its obj cast to a String and logged. Any other
		// message is ignored.
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				String tradeNo = (String) msg.obj;
				LogMsg.i("支付结果="+tradeNo);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The order matches the which index in the pay dialog: 0 goes to payByEpay and 1 goes to
	 * payCoupon.
	 */
	private String[] payType=new String[]{"翼支付","支付宝支付"};
	
	
	/**
	 * The two fetches run in parallel on one queue and share one progress dialog, so whichever
	 * reply comes first dismisses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onsale);
		initComponent();
		getDisCountData();
		getVouncherData();
	}
	/**
	 * Stopping the queue halts its dispatcher threads, so requests still waiting in the queue are
	 * not sent after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
	/**
	 * Requests the discount coupons (type "1") for shopId. Unlike getVouncherData, it shows the
	 * progress dialog only after the network check passes.
	 */
	private void getDisCountData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", shopId);
		map.put("type", "1");
		// The map is turned into a JSON string with fastjson and reparsed into org.json, because
		// Volley's JsonObjectRequest takes an org.json body. If reparsing fails, jsonParams stays
		// null.
		String params = JSONObject.toJSONString(map);
		LogMsg.ii(params);
		org.json.JSONObject jsonParams = null;
		try {
			jsonParams = new org.json.JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(PublicMethod.checkNetwork(this)){
			dialog.show();
			LogMsg.ii(paramsUtil.getEntry());
			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry()+"/coupon/getcouponlist", jsonParams,
					createMyJsonReqSuccessListener(), createMyJsonReqErrorListener()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					// The header value is "1.0|token|seconds". For example, token "abc" at 1234567
					// ms gives "1.0|abc|1234", since the millisecond clock is divided by 1000 in
					// integer arithmetic. The same header is built for every request here.
					headers.put("user-agent", "1.0|" + paramsUtil.getToken() + "|"+ System.currentTimeMillis() / 1000);
					return headers;
				}
			};
			queue.add(jsonRequest);
		}else{
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}
	
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("打折券response = "+response);
				// The reply's info field is itself a JSON string, so it is parsed a second time to
				// read result. Only the string "0" counts as success.
				String result="";
				try {
					String info = response.getString("info");
					result = new org.json.JSONObject(info).getString("result");
					if("0".equals(result)){
						if(response.has("data")){
							String data = response.getString("data");
							// The server can send the literal "false" in place of an array. That
							// case, and a missing data key, both show the no-discount toast.
							if(!"false".equals(data)){
								discountList=JSONArray.parseArray(data,DiscountOfCoupon.class);
								// Example: 5 entries show entries 0 and 1 in the slots, make the
								// more row visible and copy entries 2, 3 and 4 into
								// cutDiscountList. With exactly 2 entries the more row keeps its
								// layout visibility.
								if(discountList.size()>=2){
									if(discountList.size()>2){
										llDiscountMore.setVisibility(View.VISIBLE);
									}
									llDiscount1.setVisibility(View.VISIBLE);
									llDiscount2.setVisibility(View.VISIBLE);
									DiscountOfCoupon discount1=discountList.get(0);
									DiscountOfCoupon discount2=discountList.get(1);
									tvDishName1.setText(discount1.getTitle());
									tvDishName2.setText(discount2.getTitle());
									tv_dishcontent1.setText(discount1.getDescription());
									tv_dishcontent2.setText(discount2.getDescription());
									tv_numDiscount1.setText(discount1.getDiscount()+"折");
									tv_numDiscount2.setText(discount2.getDiscount()+"折");
									String imgUrl=discount1.getImage();
									// An image is loaded only when the coupon has a non-empty
									// path. It goes through PublicMethod.getImageUrl with the file
									// base URL and the cached loader.
									if(!"".equals(imgUrl)&&imgUrl!=null){
										String newUrl=PublicMethod.getImageUrl(paramsUtil.getFileUrl(),"",imgUrl,"1");
										ivDishImg1.setImageUrl(newUrl, loader);
									}
									imgUrl=discount2.getImage();
									if(!"".equals(imgUrl)&&imgUrl!=null){
										String newUrl=PublicMethod.getImageUrl(paramsUtil.getFileUrl(),"",imgUrl,"1");
										ivDishImg2.setImageUrl(newUrl, loader);
									}
									for(int i=2;i<discountList.size();i++){
										cutDiscountList.add(discountList.get(i));
									}
								}else if(discountList.size()==1){
									llDiscount1.setVisibility(View.VISIBLE);
									llDiscount2.setVisibility(View.GONE);
									llDiscountMore.setVisibility(View.GONE);
									DiscountOfCoupon discount1=discountList.get(0);
									tvDishName1.setText(discount1.getTitle());
									tv_dishcontent1.setText(discount1.getDescription());
									tv_numDiscount1.setText(discount1.getDiscount()+"折");
									String imgUrl=discount1.getImage();
									if(!"".equals(imgUrl)&&imgUrl!=null){
										String newUrl=PublicMethod.getImageUrl(paramsUtil.getFileUrl(),"",imgUrl,"1");
										ivDishImg1.setImageUrl(newUrl, loader);
									}
								}
							}else
								PublicMethod.toast(OnSale.this, "暂无折扣券！");
						}else
							PublicMethod.toast(OnSale.this, "暂无折扣券！");
					}else{
						PublicMethod.toast(OnSale.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog is dismissed even after a JSONException, because the catch only
				// prints the stack trace and falls through.
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * Used only by the discount list request. It shows the response-error toast and dismisses the
	 * shared dialog.
	 */
	private Response.ErrorListener createMyJsonReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(OnSale.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}
	
	
	/**
	 * 获得代金券列表
	 */
	private void getVouncherData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", shopId);
		map.put("type", "2");
		// The dialog is shown before the network check, so the offline branch below has to dismiss
		// it again.
		dialog.show();
		String params = JSONObject.toJSONString(map);
		org.json.JSONObject jsonParams = null;
		try {
			jsonParams = new org.json.JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(PublicMethod.checkNetwork(this)){
			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry()+"/coupon/getcouponlist", jsonParams,
					createMyJsonReqSuccessListener1(), createMyJsonReqErrorListener1()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("user-agent", "1.0|" + paramsUtil.getToken() + "|"+ System.currentTimeMillis() / 1000);
					return headers;
				}
			};
			queue.add(jsonRequest);
		}else{
			dialog.dismiss();
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}
	/**
	 * Works like the discount listener but fills slots 3 and 4 with the title, description,
	 * crossed-out original price and current price, each price prefixed with the yuan sign.
	 */
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener1() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("代金券response = "+response);
				String result="";
				try {
					String info = response.getString("info");
					result = new org.json.JSONObject(info).getString("result");
					// Here the dataError toast is tied to a missing data key. A result other than
					// "0" skips every branch and only dismisses the dialog.
					if("0".equals(result)){
						if(response.has("data")){
							String data = response.getString("data");
							if(!"false".equals(data)){
								vouncherList=JSONArray.parseArray(data,DiscountOfCoupon.class);
								if(vouncherList.size()>=2){
									if(vouncherList.size()>2){
										llVouncherMore.setVisibility(View.VISIBLE);
									}
									llVouncher1.setVisibility(View.VISIBLE);
									llVouncher2.setVisibility(View.VISIBLE);
									DiscountOfCoupon vouncher1=vouncherList.get(0);
									DiscountOfCoupon vouncher2=vouncherList.get(1);
									tvDishName3.setText(vouncher1.getTitle());
									tvDishName4.setText(vouncher2.getTitle());
									tv_dishcontent3.setText(vouncher1.getDescription());
									tv_dishcontent4.setText(vouncher2.getDescription());
									tvPrePrice1.setText("￥"+vouncher1.getBefore_price());
									tvPrice1.setText("￥"+vouncher1.getPrice());
									tvPrePrice2.setText("￥"+vouncher2.getBefore_price());
									tvPrice2.setText("￥"+vouncher2.getPrice());
									// Entries from index 2 on go to cutVouncherList before the
									// images load. For example, 3 vouchers leave one entry for the
									// expandable list.
									for(int i=2;i<vouncherList.size();i++){
										cutVouncherList.add(vouncherList.get(i));
									}
									String imgUrl=vouncher1.getImage();
									if(!"".equals(imgUrl)&&imgUrl!=null){
										String newUrl=PublicMethod.getImageUrl(paramsUtil.getFileUrl(),"",imgUrl,"1");
										ivDishImg3.setImageUrl(newUrl, loader);
									}
									imgUrl=vouncher2.getImage();
									if(!"".equals(imgUrl)&&imgUrl!=null){
										String newUrl=PublicMethod.getImageUrl(paramsUtil.getFileUrl(),"",imgUrl,"1");
										ivDishImg4.setImageUrl(newUrl, loader);
									}
								}else if(vouncherList.size()==1){
									llVouncher1.setVisibility(View.VISIBLE);
									llVouncher2.setVisibility(View.GONE);
									llVouncherMore.setVisibility(View.GONE);
									DiscountOfCoupon discount1=vouncherList.get(0);
									tvDishName3.setText(discount1.getTitle());
									tv_dishcontent3.setText(discount1.getDescription());
									tvPrePrice1.setText("￥"+discount1.getBefore_price());
									tvPrice1.setText("￥"+discount1.getPrice());
									String imgUrl=discount1.getImage();
									if(!"".equals(imgUrl)&&imgUrl!=null){
										String newUrl=PublicMethod.getImageUrl(paramsUtil.getFileUrl(),"",imgUrl,"1");
										ivDishImg3.setImageUrl(newUrl, loader);
									}
								}else{
									PublicMethod.toast(OnSale.this, "暂无代金券！");
								}
							}else
								PublicMethod.toast(OnSale.this, "暂无代金券！");
						}else{
							PublicMethod.toast(OnSale.this, StaticData.dataError);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * Handles the /coupon/buy reply for a discount coupon. getInt accepts the result whether the
	 * server sends it as a number or as a numeric string, and 0 shows the success toast.
	 */
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener2() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("下载折扣券 = "+response);
				try {
					String info = response.getString("info");
					int result = new org.json.JSONObject(info).getInt("result");
					if(result==0){
						PublicMethod.toast(OnSale.this, "下载成功，可在我的优惠券里查看！");
					}else{
						PublicMethod.toast(OnSale.this, StaticData.dataError);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}
	/**
	 * Handles the /coupon/buy reply for a voucher. That reply is nested: data is another JSON
	 * string with its own info/result/data envelope.
	 */
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener3() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("购买代金券 = "+response);
				try {
					String info = response.getString("info");
					String result = new org.json.JSONObject(info).getString("result");
					if("0".equals(result)){
						String data = response.getString("data");
						org.json.JSONObject obj = new org.json.JSONObject(data);
						String tmpInfo=obj.getString("info");
						String tmpResult = new org.json.JSONObject(tmpInfo).getString("result");
						// Only when the inner result is also "0" is the inner data parsed into
						// VouncherDataBean. An inner failure shows no toast.
						if("0".equals(tmpResult)){
							String tmpData = obj.getString("data");
							VouncherDataBean pdb = JSONObject.parseObject(tmpData,VouncherDataBean.class);
							orderId=pdb.getOrder_id();
							// price is stored only when an order id came back. The pay dialog
							// therefore shows only after orderId and price both hold this
							// purchase's values.
							if(!"".equals(orderId)&&orderId!=null){
								price=pdb.getPay();
								payDialog.show();
							}else{
								PublicMethod.toast(OnSale.this, "订单号为空，请重新提交！");
							}
						}
							
					}else{
						PublicMethod.toast(OnSale.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}
	/**
	 * Shared by the voucher list request and both /coupon/buy requests. On any Volley error it
	 * shows the response-error toast and dismisses the dialog.
	 */
	private Response.ErrorListener createMyJsonReqErrorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(OnSale.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}
	/**
	 * 折扣券
	 */
	private void getDiscountMore(){
		// Called only on the first expand. The adapter receives the queue, dialog and paramsUtil,
		// so its rows can make requests of their own.
		OnSaleDiscountAdapter adapter=new OnSaleDiscountAdapter(cutDiscountList, this, loader, queue, dialog,paramsUtil);
		lvDiscountList.setAdapter(adapter);
		lvDiscountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes cutDiscountList. Row 0 here is discount entry 2 of the full
				// reply.
				DiscountOfCoupon doc=cutDiscountList.get(position);
				Intent intent=new Intent(OnSale.this,DiscountDetailActivity.class);
				intent.putExtra("coupon_id", doc.getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * 代金券
	 */
	private void getVouncherMore(){
		// The voucher adapter also receives mHandler and both notify URLs, so its rows can start
		// payments that report back to this activity.
		OnSaleVouncherAdapter adapter=new OnSaleVouncherAdapter(cutVouncherList, this,loader, queue, dialog, mHandler,
				paramsUtil.getAlipayNtUrl(), paramsUtil.getBestpayNtUrl(),paramsUtil);
		lvVouncherList.setAdapter(adapter);
		lvVouncherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens CouponDetail, unlike the discount rows, which open DiscountDetailActivity.
				// Both pass the coupon id under "coupon_id".
				DiscountOfCoupon doc=cutVouncherList.get(position);
				Intent intent=new Intent(OnSale.this,CouponDetail.class);
				intent.putExtra("coupon_id", doc.getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The slot and download cases read index 0 or 1 of the full lists, matching the two fixed
		// slots that the list listeners fill.
		switch(v.getId()){
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.ll_discount1:
			Intent intent = new Intent(OnSale.this,DiscountDetailActivity.class);
			intent.putExtra("coupon_id", discountList.get(0).getId());
			startActivity(intent);
			break;
		case R.id.tv_down1://下载
			String cId=discountList.get(0).getId();
			downDiscount(cId);
			break;
		case R.id.ll_discount2:
			Intent intent2 = new Intent(OnSale.this,DiscountDetailActivity.class);
			intent2.putExtra("coupon_id", discountList.get(1).getId());
			startActivity(intent2);
			break;
		case R.id.tv_down2:
			String cId2=discountList.get(1).getId();
			downDiscount(cId2);
			break;
		case R.id.ll_discount_more:
			// Only GONE counts as collapsed. Any other visibility takes the hide branch and sets
			// the down arrow.
			int visibility=lvDiscountList.getVisibility();
			if(visibility==View.GONE){
				lvDiscountList.setVisibility(View.VISIBLE);
				ivDiscountArraw.setImageResource(R.drawable.icon_dropup);
				// The adapter is attached on the first expand only. cutDiscountList is not rebuilt
				// after that, so later toggles show the same rows.
				if(!isLoadDiscount){
					getDiscountMore();
					isLoadDiscount=true;
				}
			}else{
				lvDiscountList.setVisibility(View.GONE);
				ivDiscountArraw.setImageResource(R.drawable.icon_drowpdown);
			}
			break;
		case R.id.ll_vouncher1:
			Intent intent3 = new Intent(OnSale.this,CouponDetail.class);
			intent3.putExtra("coupon_id", vouncherList.get(0).getId());
			startActivity(intent3);
			break;
		case R.id.tv_down3:
			downVouncher(vouncherList.get(0).getId());
			break;
		case R.id.ll_vouncher2:
			Intent intent4 = new Intent(OnSale.this,CouponDetail.class);
			intent4.putExtra("coupon_id", vouncherList.get(1).getId());
			startActivity(intent4);
			break;
		case R.id.tv_down4:
			downVouncher(vouncherList.get(1).getId());
			break;
		case R.id.ll_vouncher_more:
			int visibility2=lvVouncherList.getVisibility();
			if(visibility2==View.GONE){
				lvVouncherList.setVisibility(View.VISIBLE);
				ivVouncherArraw.setImageResource(R.drawable.icon_dropup);
				if(!isLoadVouncher){
					getVouncherMore();
					isLoadVouncher=true;
				}
			}else{
				lvVouncherList.setVisibility(View.GONE);
				ivVouncherArraw.setImageResource(R.drawable.icon_drowpdown);
			}
			break;
		}
	}
	/**
	 * 
	 * 下载折扣券
	 */
	private void downDiscount(String couponId){
		// Sends token_agent and the coupon id to /coupon/buy. downVouncher sends the same body to
		// the same path and differs only in its success listener.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token_agent", paramsUtil.getToken());
		map.put("id", couponId);
		String params = JSONObject.toJSONString(map);
		org.json.JSONObject jsonParams = null;
		try {
			jsonParams = new org.json.JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(PublicMethod.checkNetwork(this)){
			dialog.show();
			// The success listener only toasts. It does not touch discountList or the slots.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry()+"/coupon/buy", jsonParams,
					createMyJsonReqSuccessListener2(), createMyJsonReqErrorListener1()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("user-agent", "1.0|" + paramsUtil.getToken() + "|"+ System.currentTimeMillis() / 1000);
					return headers;
				}
			};
			queue.add(jsonRequest);
		}else
			PublicMethod.toast(this, StaticData.netConnectError);
	}
	/**
	 * 
	 * 
	 * 购买代金券
	 */
	private void downVouncher(String couponId){
		// The success listener (createMyJsonReqSuccessListener3) stores orderId and price and
		// opens the pay-method dialog.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token_agent", paramsUtil.getToken());
		map.put("id", couponId);
		String params = JSONObject.toJSONString(map);
		org.json.JSONObject jsonParams = null;
		try {
			jsonParams = new org.json.JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(PublicMethod.checkNetwork(this)){
			dialog.show();
			JsonObjectRequest jsonRequest = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry()+"/coupon/buy", jsonParams,
					createMyJsonReqSuccessListener3(), createMyJsonReqErrorListener1()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("user-agent", "1.0|" + paramsUtil.getToken() + "|"+ System.currentTimeMillis() / 1000);
					return headers;
				}
			};
			queue.add(jsonRequest);
		}else
			PublicMethod.toast(this, StaticData.netConnectError);
	}
	/**
	 * 支付代金券
	 * @param price
	 */
	private void payCoupon(String price){
		// Builds the payment details from the user's phone plus a label, the price string and a
		// subject. PayByAlipay gets the current orderId and the Alipay notify URL, and its results
		// can come back through mHandler.
		ProductPay pp=new ProductPay();
		pp.setBody(paramsUtil.getPhone()+"代金券");
		pp.setPrice(price);
		pp.setSubject("代金券");
		PayByAlipay alipay=new PayByAlipay(OnSale.this,queue,orderId,paramsUtil.getAlipayNtUrl());
		alipay.pay(pp,mHandler,OnSale.this,orderId);
	}
	/**
	 * 翼支付
	 */
	private void payByEpay(String price){
		// The order and product amounts both carry the price unchanged, for example "25.00" for
		// each, with the attached amount fixed at "0.00". ORDERSEQ ties the payment to orderId
		// from the purchase reply.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ORDERAMOUNT", price);
		map.put("PRODUCTAMOUNT", price);
		map.put("ATTACHAMOUNT", "0.00");
		map.put("PRODUCTDESC", "Test");
		map.put("ORDERSEQ", orderId);
		PayByBestPay bestPay=new PayByBestPay(this, mHandler);
		bestPay.pay(map,paramsUtil.getBestpayNtUrl());
	}
	
	/**
	 * 初始化
	 */
	private void initComponent(){
		// Order matters here: the queue must exist before the ImageLoader at the end, and shopId
		// must be read before onCreate starts the fetches.
		llBackPage=(LinearLayout)findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		dialog = CustomProgressDialog.createDialog(this);
		queue=Volley.newRequestQueue(this);
		paramsUtil=new GetParamsUtil(this);
		
		// Both cut lists start empty so the list listeners can append to them without a null
		// check.
		cutDiscountList=new ArrayList<DiscountOfCoupon>();
		cutVouncherList=new ArrayList<DiscountOfCoupon>();
		ivDiscountArraw=(ImageView)findViewById(R.id.iv_discount_arraw);
		ivVouncherArraw=(ImageView)findViewById(R.id.iv_vouncher_arraw);
		ivDishImg1=(NetworkImageView)findViewById(R.id.iv_dishimg1);
		ivDishImg2=(NetworkImageView)findViewById(R.id.iv_dishimg2);
		ivDishImg3=(NetworkImageView)findViewById(R.id.iv_dishimg3);
		ivDishImg4=(NetworkImageView)findViewById(R.id.iv_dishimg4);
		llDiscountMore=(LinearLayout)findViewById(R.id.ll_discount_more);
		llVouncherMore=(LinearLayout)findViewById(R.id.ll_vouncher_more);
		llDiscountMore.setOnClickListener(this);
		llVouncherMore.setOnClickListener(this);
		tvDishName1=(TextView)findViewById(R.id.tv_dishname1);
		tvDishName2=(TextView)findViewById(R.id.tv_dishname2);
		tvDishName3=(TextView)findViewById(R.id.tv_dishname3);
		tvDishName4=(TextView)findViewById(R.id.tv_dishname4);
		tv_dishcontent1=(TextView)findViewById(R.id.tv_dishcontent1);
		tv_dishcontent2=(TextView)findViewById(R.id.tv_dishcontent2);
		tv_dishcontent3=(TextView)findViewById(R.id.tv_dishcontent3);
		tv_dishcontent4=(TextView)findViewById(R.id.tv_dishcontent4);
		tv_numDiscount1=(TextView)findViewById(R.id.tv_numDiscount1);
		tv_numDiscount2=(TextView)findViewById(R.id.tv_numDiscount2);
		tvPrePrice1=(TextView)findViewById(R.id.tv_prePrice1);
		tvPrePrice2=(TextView)findViewById(R.id.tv_prePrice2);
		// The original price is drawn struck through, next to the current price in tvPrice.
		tvPrePrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvPrePrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvPrice1=(TextView)findViewById(R.id.tv_price1);
		tvPrice2=(TextView)findViewById(R.id.tv_price2);
		tvDown1=(TextView)findViewById(R.id.tv_down1);
		tvDown2=(TextView)findViewById(R.id.tv_down2);
		tvDown3=(TextView)findViewById(R.id.tv_down3);
		tvDown4=(TextView)findViewById(R.id.tv_down4);
		tvDown1.setOnClickListener(this);
		tvDown2.setOnClickListener(this);
		tvDown3.setOnClickListener(this);
		tvDown4.setOnClickListener(this);
		lvDiscountList=(MyListView)findViewById(R.id.lv_dicount_list);
		lvVouncherList=(MyListView)findViewById(R.id.lv_vouncher_list);
		llDiscount1=(LinearLayout)findViewById(R.id.ll_discount1);
		llDiscount1.setOnClickListener(this);
		llDiscount2=(LinearLayout)findViewById(R.id.ll_discount2);
		llDiscount2.setOnClickListener(this);
		llVouncher1=(LinearLayout)findViewById(R.id.ll_vouncher1);
		llVouncher2=(LinearLayout)findViewById(R.id.ll_vouncher2);
		llVouncher1.setOnClickListener(this);
		llVouncher2.setOnClickListener(this);
		// The dialog is built once and reused for every purchase. It reads price and orderId when
		// an item is tapped, not when it is built.
		builder = new AlertDialog.Builder(OnSale.this);
		builder.setTitle("请选择支付方式");
    	builder.setItems(payType, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0://翼支付
					// Payment starts only when a purchase reply has set a non-empty price.
					// Otherwise the tap does nothing.
					if(price!=null&&!"".equals(price)){
						payByEpay(price);
					}
					break;
				case 1:
					if(price!=null&&!"".equals(price)){
						payCoupon(price);
					}
					break;
				}
			}
		});
    	payDialog = builder.create();
		
		
		// The caller passes the store id in the "shopId" extra. Both list requests send it as
		// store_id.
		shopId=getIntent().getStringExtra("shopId");
		// One loader backed by NewsImageCache is shared by the four slot images and both adapters.
		loader=new ImageLoader(queue, new NewsImageCache());
	}
}

/*
 * Loads one coupon's detail from the server by the coupon_id intent extra, then fills an image
 * pager, text fields and a plain-text dish menu. Both network calls build an org.json body from a
 * fastjson-serialized map and send a user-agent header made of a version, the token from
 * GetParamsUtil and the current Unix time in seconds. The detail response is parsed into the
 * shared detail field. The ll_getdetail click later serializes that field and passes it, with
 * coupon_id, to CouponImgWord, so it carries data only after the detail request has succeeded. The
 * buy button posts the token and id to a separate endpoint and reports the outcome in a toast.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.DiscountPagerAdapter;
import com.JalsaZa.bean.DiscountDetail;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.custom.MyListView;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DiscountDetailActivity extends Activity implements View.OnClickListener{
	
    private LinearLayout llBackPage;
    private ViewPager vpDiscount;
    private TextView tvDown;
    private List<NetworkImageView> ivList;
    /**
     * Supplies the entry base URL, the file URL for images and the user token used in both request
     * bodies and headers.
     */
    private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private CustomProgressDialog dialog;
	private String coupon_id;
	private TextView tvDiscountNum;	
	/**
	 * Dish names for lv_menu, appended only by the detail success listener.
	 */
	private List<String> goodsList;
	private MyListView lvMenu;
	private TextView tvExplain;
	private TextView tvLimit;	
	private TextView tvShopName;
	/**
	 * Null until a detail response with result "0" is parsed; the ll_getdetail click serializes
	 * whatever it holds at that moment.
	 */
	private DiscountDetail detail;	
	private TextView tvLife;
	private TextView tvNotice;
	private TextView tvInformation;
	private LinearLayout llGetDetail;
	
	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountdetail);
		initComponent();
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}
	
	private void initComponent() {
		
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		
		paramsUtil = new GetParamsUtil(this);
		llGetDetail = (LinearLayout) findViewById(R.id.ll_getdetail);
		llGetDetail.setOnClickListener(this);
		
		tvDown = (TextView) findViewById(R.id.tv_buy);
		tvDown.setOnClickListener(this);
		goodsList = new ArrayList<String>();
		ivList = new ArrayList<NetworkImageView>();
		
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvExplain = (TextView) findViewById(R.id.tv_explain);
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		tvDiscountNum = (TextView) findViewById(R.id.tv_discountNum);
		lvMenu = (MyListView) findViewById(R.id.lv_menu);
		tvLife = (TextView) findViewById(R.id.tv_life);
		tvNotice = (TextView) findViewById(R.id.tv_notice);
		tvInformation = (TextView) findViewById(R.id.tv_information);
		
		Intent intent = getIntent();
		coupon_id = intent.getStringExtra("coupon_id");
		
		vpDiscount = (ViewPager) findViewById(R.id.vp_discount);
		// Giving the pager focus in touch mode makes it the focused view when the screen opens,
		// ahead of the other widgets in the layout.
		vpDiscount.setFocusable(true);
		vpDiscount.setFocusableInTouchMode(true);
		vpDiscount.requestFocus();
		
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
		case R.id.tv_buy:
			downDiscount();
			break;
		case R.id.ll_getdetail:
			Intent intent = new Intent(this, CouponImgWord.class);
			// CouponImgWord reads these two extras under the same keys and parses vouncherInfo
			// back with fastjson.
			intent.putExtra("vouncherInfo", JSONObject.toJSONString(detail));
			intent.putExtra("vouncherId", coupon_id);
			startActivity(intent);
			break;
		}
	}
	
	private void getData() {
		Map<String, String>map = new HashMap<String, String>();
		map.put("id", coupon_id);
		// The map goes through fastjson to a string and then into org.json, because
		// JsonObjectRequest takes an org.json body. Id 42 gives {"id":"42"}.
		String str = JSONObject.toJSONString(map);
		LogMsg.i("折扣券的id = "+str);
		org.json.JSONObject obj = null;
		try {
			obj = new org.json.JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a network no request is sent, so every view stays at its layout default.
		if (PublicMethod.checkNetwork(this)) {
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, paramsUtil.getEntry()
					+"/coupon/getcoupondetail", obj, createMyJsonReqSuccessListener(), createMyJsonReqErrorListener()){
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String>head = new HashMap<String, String>();
							// With token abc and a clock of 12345678 ms, the header is
							// 1.0|abc|12345, since integer division drops the milliseconds.
							head.put("user-agent", "1.0|"+paramsUtil.getToken()
									+"|"+System.currentTimeMillis()/1000);
							return head;
						}
			};
			queue.add(request);
		}else {
			PublicMethod.toast(DiscountDetailActivity.this, StaticData.netConnectError);
		}
		
	}
	
    private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("折扣券详情 = "+response);
				try {
					// info is a JSON object encoded as a string, so it is parsed again before
					// result is read. Here "0" means success.
					String info = response.getString("info");
					org.json.JSONObject obj = new org.json.JSONObject(info);
					String result = obj.getString("result");
					if ("0".equals(result)) {
						String data = response.getString("data");
						// The data field is mapped onto DiscountDetail by fastjson, matching keys
						// to its property names.
						detail = JSONObject.parseObject(data, DiscountDetail.class);
						String[] image = detail.getImage();
						
						for (int i = 0; i < image.length; i++) {
							NetworkImageView iv = new NetworkImageView(DiscountDetailActivity.this);
							String image1 = image[i];
							// Null or empty names are skipped, so the pager shows only named
							// images. ["a.jpg","","b.jpg"] gives two pages.
							if (!"".equals(image1) && image1 != null) {
								String imageUrl = PublicMethod.getImageUrl(paramsUtil.getFileUrl(), "", image1, "6");
								iv.setImageUrl(imageUrl, loader);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								ivList.add(iv);
							}
						}
						
						DiscountPagerAdapter adapter = new DiscountPagerAdapter(ivList);
						vpDiscount.setAdapter(adapter);
						
						tvShopName.setText(detail.getTitle());
						tvExplain.setText(detail.getDescription());
						tvDiscountNum.setText(detail.getDiscount());
						// end_time goes through PublicMethod.formatDate1000 and is shown as
						// yyyy-MM-dd HH:mm:ss in the limit field.
						String endTime = PublicMethod.formatDate1000(detail.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
						tvLimit.setText(endTime);
						String[] dis_goods = detail.getDis_goods();
						for (int i = 0; i < dis_goods.length; i++) {
							goodsList.add(dis_goods[i]);
						}
						String isPromise = detail.getIs_promise();
						// Only "1" reveals tv_orderstate; any other value leaves it as the layout
						// sets it.
						if ("1".equals(isPromise)) {
							findViewById(R.id.tv_orderstate).setVisibility(View.VISIBLE);
						}
						
						// Each dish name becomes one row of item_simple_list_text1.
						ArrayAdapter<String> madapter = new ArrayAdapter<String>(DiscountDetailActivity.this, R.layout.item_simple_list_text1, goodsList);
						lvMenu.setAdapter(madapter);
						tvLife.setText(detail.getLife());
						tvNotice.setText(detail.getNotice());
						tvInformation.setText(detail.getInformation());
						
					} else {
						PublicMethod.toast(DiscountDetailActivity.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	
	private Response.ErrorListener createMyJsonReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(DiscountDetailActivity.this, StaticData.responseError);
				LogMsg.i(error+"");
				dialog.dismiss();
			}
		};
	}
	
	private void downDiscount() {
		Map<String, String>map = new HashMap<String, String>();
		// The token is sent both in the body as token_agent and in the user-agent header built
		// below.
		map.put("token_agent", paramsUtil.getToken());
		map.put("id", coupon_id);
		String str = JSONObject.toJSONString(map);
		LogMsg.i("id = "+coupon_id);
		org.json.JSONObject obj = null;
		try {
			obj = new org.json.JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (PublicMethod.checkNetwork(this)) {
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, paramsUtil.getEntry()
					+"/coupon/buy", obj, createMyJsonReqSuccessListener1(), createMyJsonReqErrorListener1()){
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String>head = new HashMap<String, String>();
							head.put("user-agent", "1.0|"+paramsUtil.getToken()
									+"|"+System.currentTimeMillis()/1000);
							return head;
						}
			};
			queue.add(request);
		}else {
			PublicMethod.toast(DiscountDetailActivity.this, StaticData.netConnectError);
		}
	}
	
    private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener1() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("下载优惠券 = "+response);
				try {
					String info = response.getString("info");
					org.json.JSONObject obj = new org.json.JSONObject(info);
					// getInt also accepts a numeric string, so result "0" or 0 both count as
					// success.
					int result = obj.getInt("result");
					if (result == 0) {
						PublicMethod.toast(DiscountDetailActivity.this, "下载成功，可在我的优惠券里查看！");
					} else {
						PublicMethod.toast(DiscountDetailActivity.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	
	private Response.ErrorListener createMyJsonReqErrorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server errors from the buy call show the same response-error toast as
				// the detail request.
				PublicMethod.toast(DiscountDetailActivity.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}
}

/*
 * Shows one merchant from the IndustryHomeBean in the shopdetail extra: name, hours, address,
 * phone, description, distance from the stored phone location and a round image. The image comes
 * from the shared NewsImageCache when present; otherwise a Volley ImageRequest fetches it and puts
 * it in the cache. Tapping the service text drops down a popup whose coupon row opens OnSale with
 * the merchant and user ids, and the phone row places a call.
 */
package com.JalsaZa.activity.homepage.industry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.activity.homepage.OnSale;
import com.JalsaZa.bean.IndustryHomeBean;
import com.JalsaZa.custom.CircularImage;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 商家页的商家详情
 * 
 */
public class IndustryShopdetail extends Activity implements OnClickListener{

	private LinearLayout llBackpage, llShopphone, llCoupon;
	private TextView tvShopname, tvOpentime, tvShopAddress, tvDistance,tvPhone, tvContent, tvDown;
	private LinearLayout llOrderOnline, llOrderDish, llPayBill, llTakeout;
	/**
	 * Built once in initComponent and reused for every tap on the service text.
	 */
	private PopupWindow mPopupWindow;
	private TextView tvShopService;
	/**
	 * Read from the Intent and used by every later step, so the shopdetail extra must be present.
	 */
	private IndustryHomeBean indus;
	private RequestQueue queue;
	private ImageLoader loader;
	private CircularImage cirImage;
	private GetParamsUtil paramsUtil;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_shop_detail);
		
		initComponent();
	}
	
	private void initComponent() {
		llBackpage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackpage.setOnClickListener(this);
		
		cirImage = (CircularImage) findViewById(R.id.iv_shopimg);
		tvShopname = (TextView) findViewById(R.id.tv_shopName);
		tvDistance = (TextView) findViewById(R.id.tv_length);
		tvOpentime = (TextView) findViewById(R.id.tv_shoptime);
		tvShopAddress = (TextView) findViewById(R.id.tv_shop_add);
		tvPhone = (TextView) findViewById(R.id.tv_shopphone);
		tvContent = (TextView) findViewById(R.id.tv_content);
		
		llShopphone = (LinearLayout) findViewById(R.id.ll_shopphone);
		llShopphone.setOnClickListener(this);
		
		tvShopService = (TextView) findViewById(R.id.tv_shopservice);
		tvShopService.setOnClickListener(this);
		
		tvDown = (TextView) findViewById(R.id.tv_down);
		
		paramsUtil = new GetParamsUtil(this);
		indus = (IndustryHomeBean) getIntent().getSerializableExtra("shopdetail");
		
		tvShopname.setText(indus.getMerchant_name());
		tvOpentime.setText(indus.getMerchant_opentime());
		tvShopAddress.setText(indus.getMerchant_addr());
		tvPhone.setText(indus.getPhone());
		tvContent.setText(indus.getMerchant_content());
		
		// Distance is worked out only when both coordinates are non-empty strings; otherwise
		// tvDistance keeps its layout text.
		if (!"".equals(indus.getLatitude()) && !"".equals(indus.getLongitude())) {
			LatLng pt1 = new LatLng(Double.parseDouble(indus.getLatitude()), Double.parseDouble(indus.getLongitude()));
			String length = getLength(pt1);
			tvDistance.setText(length);
		}
		
		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
		
		String mImage = indus.getMerchant_image();
		if (null != mImage && !"".equals(mImage)) {
			String imgUrl = PublicMethod.getImageUrl(paramsUtil.getFileUrl(), "", mImage, "1");
			LogMsg.i(imgUrl);
			if (!"".equals(mImage) && null != mImage) {
				// The cache is keyed by this full URL. A hit sets the bitmap at once; a miss
				// queues a request.
				final String imageUrl = PublicMethod.getImageUrl(paramsUtil.getFileUrl(), "", mImage, "1");
				Bitmap bitmap = NewsImageCache.getInstance().getBitmap(imageUrl);
				if (null != bitmap) {
					cirImage.setImageBitmap(bitmap);
				} else {
					// Decoded to at most 300 by 300 pixels in ARGB_8888. On success the bitmap is
					// shown and cached under the same URL, so a later visit hits the cache. A
					// failed load leaves the view as the layout set it.
					ImageRequest request = new ImageRequest(
							imageUrl,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(final Bitmap response) {
									cirImage.setImageBitmap(response);
									NewsImageCache cache = NewsImageCache.getInstance();
									cache.putBitmap(imageUrl, response);
								}
							}, 300, 300, Config.ARGB_8888,
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
					queue.add(request);
				}
			}
		}
		// The popup is built for every merchant, with or without an image.
		initPopupWindow();
	}
	
	/**
	 * Shows the popup below tvDown, building it first if it has not been built yet.
	 */
	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.showAsDropDown(tvDown);
		} else {
			initPopupWindow();
			mPopupWindow.showAsDropDown(tvDown);
		}
	}

	/**
	 * Inflates the popup layout and binds its coupon row to this activity's onClick. The true
	 * argument makes the window focusable, so it takes key events such as back while it is shown.
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shopservice_coupon, null);
		
		llCoupon = (LinearLayout) view.findViewById(R.id.ll_coupon);
		llCoupon.setOnClickListener(this);
		
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置透明背景
	        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**计算距离
	 * @param pt1	商家经纬度
	 * @return		当手机没有定位到位置的时候，显示距离default=0.0
	 */
	private String getLength(LatLng pt1) {
		double length = 0.;
		// The phone location is read as strings from the mylocation preferences. If either value
		// is still the default 0.0, no distance is worked out and "0.0" is returned.
		SharedPreferences sp = getSharedPreferences("mylocation", Context.MODE_PRIVATE);
		String lat2 = sp.getString("latitude", "0.0");
		String lon2 = sp.getString("longitude", "0.0");
		LatLng pt2 = new LatLng(Double.parseDouble(lat2), Double.parseDouble(lon2));
		String s = null;
		if (!"0.0".equals(lat2) && !"0.0".equals(lon2)) {
			// DistanceUtil gives metres between the two points, cut to an int: 1234.7 becomes
			// "1234".
			length = DistanceUtil.getDistance(pt1, pt2);
			  s = (int) length + "";
		}else {
			s = "0.0";
		}
		
		return s;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		// Drops the popup built in initComponent down below tvDown.
		case R.id.tv_shopservice:
			if (null != mPopupWindow) {
				mPopupWindow.showAsDropDown(tvDown);
			}
			break;
		case R.id.ll_shopphone:
			// ACTION_CALL dials directly and needs the CALL_PHONE permission. It dials the
			// getPhone number shown above.
			Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + indus.getPhone()));
			startActivity(telIntent);
			break;
		// The coupon row lives in the popup, not in the activity layout, but shares this onClick.
		case R.id.ll_coupon:
			Intent intent = new Intent(IndustryShopdetail.this,OnSale.class);
			intent.putExtra("shopId", indus.getMerchant_id()); // 商家ID
			intent.putExtra("user_id", StaticData.userId);  // 用户ID
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of this activity's own queue, so a pending image request is
		// not processed after the activity is gone.
		queue.stop();
	}
	
}

/*
 * Shows one shop's detail page. onCreate binds the views and takes the shop id from the launching
 * intent, or from the id saved in the "temporary_params" preferences, then posts a Volley JSON
 * request for that shop. The success listener fills the text, score icons and image from the first
 * returned ShopDetailBean, builds and drops down the service menu, and then asks for the comment
 * list. Every click on the page, the service menu and the call dialog comes to onClick, which
 * dials, opens the map, or opens a service screen for logged-in users and the login screen
 * otherwise.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.adapter.CommentsListAdapter;
import com.JalsaZa.baidu.BaiduMapView;
import com.JalsaZa.bean.CommentBean;
import com.JalsaZa.bean.ShopDetailBean;
import com.JalsaZa.custom.CircularImage;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.custom.MyListView;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/***
 * 
 * 
 * 
 * 店铺详细信息
 */
public class ShopDetail extends Activity implements View.OnClickListener{
	
	private LinearLayout llBackPage;//返回上一页
	private CircularImage ivShopImg;//店铺图片
	private TextView tvAve;//店铺平均分
	private TextView tvTaste;//口味
	private TextView tvSpeed;//速度
	private TextView tvService;//服务
	/**个人分数状态*/
	private ImageView ivScoreTaste;
	private ImageView ivScoreSpeed;
	private ImageView ivScoreServe;
	
	private TextView tvShopName;//店铺名称
	private TextView tvShopTime;//营业时间
	private TextView tvShopPhone;//联系电话
	private TextView tvShopAddress;//联系地址
	private TextView tvShopShow;//店铺展示图文信息
	private TextView tvShopIntroduction;//店铺简介
	private TextView tvShopService;//在线服务
	private TextView tvDown;//服务菜单弹出位置
	private MyListView lvComments;//评论列表
	
	/**
	 * Comes from the "id" intent extra; when that is null or empty, the id last saved under
	 * "cur_shop_id" is used instead, and it is an empty string if none was ever saved.
	 */
	private String shopId;
	private String shopName = "";//餐厅名称
	private String user_id;//商家登录用户的id
	/**
	 * Set from the detail response; onClick appends it to "tel:" when building the call intent.
	 */
	private String phone;//拨打电话
	/**判断是否已登录*/
	private boolean isLogin;
	
	private RequestQueue queue;//Volley用于联网请求数据的队列
	private CustomProgressDialog dialog;
	/**
	 * Holds the comments handed to the list adapter and is replaced on each successful comment
	 * response.
	 */
	private List<CommentBean> parseArray;
	/**
	 * Null until the first successful detail response; initPopupWindow and the location click both
	 * read it.
	 */
	private ShopDetailBean shopDetail;
	
	private GetParamsUtil getUtil;//获取网络连接参数的对象
	
	private ImageLoader loader;
	
	/**
	 * Private preferences named "temporary_params"; this page writes "cur_shop_id" and "shop_name"
	 * to it and reads "cur_shop_id" back.
	 */
	private SharedPreferences tp;
	private SharedPreferences.Editor tpEditor;
	
	private LinearLayout llOrderDish;//订菜
	private LinearLayout llOrderOnline;//预订
	private LinearLayout llPayBill;//买单
	private LinearLayout llTakeout;//外卖
	private LinearLayout llCoupon;//优惠
	
	/**
	 * Built once, after data arrives, by getPopupWindowInstance; each of its service rows is
	 * hidden or shown by the shop's state flags.
	 */
	private PopupWindow mPopupWindow;//服务菜单
	
	private AlertDialog.Builder builder;//给电话弹窗使用
	private PopupWindow mPhonePopupWindow;//电话弹窗
	private TextView tvQueryPhone;//询问电话号码
	private TextView tvGotoTel;//确定拨打
	private TextView tvCancleTel;//不想拨打
	
	private AlertDialog alertDialog;//电话弹窗
	
	private LinearLayout llTel;//电话
	private LinearLayout llLocation;//定位
	
	/**
	 * Distance string from PublicMethod.getLength. Empty means no distance could be given;
	 * otherwise it is parsed as an integer and compared with 10000.
	 */
	private String length = "";//实际距离
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
        // Must run before getData, which uses dialog, shopId, getUtil and queue, all of them set
        // in initComponent.
        this.initComponent();
        this.getData();
	}
	
	/**联网请求数据*/
	private void getData() {
		// Shown before the network check so both branches can close it: the listeners close it
		// after a request, and the else branch closes it directly.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("merchant_id", shopId);
		// The one-entry map goes through fastjson to a string and is then parsed into org.json,
		// the body type JsonObjectRequest takes; for example, id "12" becomes
		// {"merchant_id":"12"}.
		String jsonString = JSONObject.toJSONString(map);
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//调试代码
		LogMsg.i(PublicMethod.getEntry(ShopDetail.this)+"/merchant/detail");
		if (PublicMethod.checkNetwork(ShopDetail.this)) {
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
					getUtil.getEntry()+"/merchant/detail", jsonObject,
					this.createMyReqSuccessListener1(), this.createMyReqErrorListener1()){
		        @Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					// Three fields joined by "|": the double 1.0 (printed as "1.0"), the token
					// from GetParamsUtil, and the current time in whole seconds. For example,
					// token abc at 5500 ms gives "1.0|abc|5".
					head.put("user-agent", 1.0 + "|" + getUtil.getToken() + "|" + (System.currentTimeMillis())/1000);
					return head;
				};
			};
			// The tag lets cancelAll(this) in onDestroy drop this request.
			request.setTag(this);
			queue.add(request);
		}else{
			// No request is queued without a network, so nothing else would close the dialog.
			PublicMethod.toast(ShopDetail.this, StaticData.netConnectError);
			dialog.dismiss();
		}
	}
	
	/**请求成功监听*/
	private Response.Listener<org.json.JSONObject> createMyReqSuccessListener1() {
   	    return new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
            	//调试代码
            	LogMsg.i("店铺详情 = " + response);
				try {
					// The status sits in a JSON string under "info", which is parsed a second time
					// to read its "result" field.
					String info = response.getString("info");
					String result = new org.json.JSONObject(info).getString("result");
					// An empty "data" array is a failure, like any other result.
					if ("0".equals(result) && response.getJSONArray("data").length() > 0) {
						String data = response.getString("data");
						// Only the first shop in the returned array is used.
						List<ShopDetailBean> details = JSONArray.parseArray(data,ShopDetailBean.class);
						shopDetail = details.get(0);
						shopName = shopDetail.getMerchant_name();
						tvShopName.setText(shopName);
						StaticData.shop_name = shopName;
						tpEditor.putString("shop_name", shopName);
						tpEditor.commit();
						tvTaste.setText(shopDetail.getTaste());
						tvSpeed.setText(shopDetail.getSpeed());
						tvService.setText(shopDetail.getServe());
						tvAve.setText(shopDetail.getMerchant_gdp());
						tvShopTime.setText("营业时间："+shopDetail.getMerchant_opentime());
						// The call button dials the number that the page and the dialog show.
						phone = shopDetail.getPhone();
						tvShopPhone.setText(shopDetail.getPhone());
						tvQueryPhone.setText(shopDetail.getPhone());
						tvShopAddress.setText(shopDetail.getMerchant_addr());
						tvShopShow.setText(shopDetail.getMerchant_show());
						tvShopIntroduction.setText("\t\t"+shopDetail.getMerchant_content());
						user_id=shopDetail.getUser_id();
						// A status of "0" swaps in icon_score_down; any other value keeps the icon
						// from the layout.
						if ("0".equals(shopDetail.getTaste_status())) {
							ivScoreTaste.setImageResource(R.drawable.icon_score_down);
						}
						if ("0".equals(shopDetail.getSpeed_status())) {
							ivScoreSpeed.setImageResource(R.drawable.icon_score_down);
						}
						if ("0".equals(shopDetail.getServe_status())) {
							ivScoreServe.setImageResource(R.drawable.icon_score_down);
						}
						// A null or empty image name leaves the layout's default image in place.
						if (!"".equals(shopDetail.getMerchant_image())&&shopDetail.getMerchant_image()!=null) {
							final String imageUrl = PublicMethod.getImageUrl(getUtil.getFileUrl(), "", shopDetail.getMerchant_image(), "1");
							NewsImageCache cache = NewsImageCache.getInstance();
							// Bitmaps are cached under the full URL, so on a later load the image
							// shows without a new request.
							Bitmap bitmap = cache.getBitmap(imageUrl);
							if (bitmap!=null) {
								ivShopImg.setImageBitmap(bitmap);
							}else {
								// Volley scales the download to fit within 300 by 300 pixels.
								// Failures are ignored, so the default image stays.
								ImageRequest request = new ImageRequest(imageUrl,new Response.Listener<Bitmap>() {

									@Override
									public void onResponse(Bitmap response) {
										ivShopImg.setImageBitmap(response);
										NewsImageCache cache = NewsImageCache.getInstance();
										cache.putBitmap(imageUrl, response);
									}
								}, 300, 300, Bitmap.Config.ARGB_8888,new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										
									}
								});
								queue.add(request);
							}
						}
						// The service menu is built only here, after shopDetail is set, because
						// initPopupWindow reads its state flags; until then the menu field stays
						// null and the service button does nothing.
						getPopupWindowInstance();
						mPopupWindow.showAsDropDown(tvDown);
						// Comments are requested only after the detail succeeds; a failed detail
						// leaves the list empty.
						getComments();
					}else {
						PublicMethod.toast(ShopDetail.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.toast(ShopDetail.this, StaticData.dataError);
				}
				// Reached after success, after a failure result, and after a JSONException, so the
				// dialog is closed in each of these cases.
				dialog.dismiss();
            }
        };
   }
	
	/**用户评论列表*/
	private void getComments() {
		// A GET with the shop id appended to AppConstant.COMMENTLIST. Unlike the detail request,
		// it sends no custom headers and has no tag.
		StringRequest request = new StringRequest(AppConstant.COMMENTLIST + shopId, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("评论列表 = " + response);
				JSONObject obj = JSONObject.parseObject(response);
				// Success here is status "1", while the detail call uses result "0". Any other
				// status leaves the list's previous adapter in place.
				if ("1".equals(obj.getString("status"))) {
					parseArray = JSONArray.parseArray(obj.getString("info"), CommentBean.class);
					lvComments.setAdapter(new CommentsListAdapter(parseArray, ShopDetail.this));
				}
			}
		}, this.createMyReqErrorListener1());
		queue.add(request);
	}
	
	 /**请求失败的回调*/
	private Response.ErrorListener createMyReqErrorListener1() {
		 return new Response.ErrorListener(){
				 
				 @Override
				 public void onErrorResponse(VolleyError error) {
					 // Shared by the detail and comment requests, so a failed comment request also
					 // shows this toast and dismisses the dialog again.
					 PublicMethod.toast(ShopDetail.this, StaticData.responseError);
					 dialog.dismiss();
				 }
		 };
   }
	
	/**初始化组件对象*/
	private void initComponent() {
		//绑定返回页面按钮
		llBackPage = (LinearLayout)findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tp = getSharedPreferences("temporary_params", Context.MODE_PRIVATE);
		tpEditor = tp.edit();
		//获取控件对象
		ivShopImg = (CircularImage)findViewById(R.id.iv_shopimg);
		//让店铺图片获取焦点
		ivShopImg.setFocusable(true);
		ivShopImg.setFocusableInTouchMode(true);
		ivShopImg.requestFocus();
		tvShopName = (TextView)findViewById(R.id.tv_shopName);
		tvTaste = (TextView)findViewById(R.id.tv_score_taste);
		tvSpeed = (TextView)findViewById(R.id.tv_score_speed);
		tvService = (TextView)findViewById(R.id.tv_score_service);
		tvShopTime = (TextView)findViewById(R.id.tv_shoptime);
		tvShopPhone = (TextView)findViewById(R.id.tv_shopphone);
		tvShopAddress = (TextView)findViewById(R.id.tv_shopaddress);
		tvShopShow = (TextView) findViewById(R.id.tv_shop_show);
		tvShopIntroduction = (TextView)findViewById(R.id.tv_content);
		tvAve = (TextView)findViewById(R.id.tv_ave);
		tvDown = (TextView)findViewById(R.id.tv_down);
		builder = new AlertDialog.Builder(this);
		tvShopService = (TextView)findViewById(R.id.tv_shopservice);
		tvShopService.setOnClickListener(this);
		getUtil = new GetParamsUtil(this);
		ivScoreTaste = (ImageView)findViewById(R.id.iv_score_taste);
		ivScoreSpeed = (ImageView)findViewById(R.id.iv_score_speed);
		ivScoreServe = (ImageView)findViewById(R.id.iv_score_service);
		lvComments = (MyListView)findViewById(R.id.lv_comments);
		llTel = (LinearLayout) findViewById(R.id.ll_shopphone);
		llLocation = (LinearLayout) findViewById(R.id.ll_location);
		llTel.setOnClickListener(this);
		llLocation.setOnClickListener(this);
		
		//获取商店id
		shopId = getIntent().getStringExtra("id");
		// Saving a non-empty id is what lets a later launch without the extra fall back on it.
		if (shopId !=null && (!"".equals(shopId))) {
			tpEditor.putString("cur_shop_id", shopId);
			tpEditor.commit();
		}else {
			shopId = tp.getString("cur_shop_id", "");
		}
		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
		//初始化拨号提示框
		this.initPopupWindow2();
		
		// Read once here and again in onResume, so it reflects a login made on UserLogin after
		// returning.
		isLogin = PublicMethod.isLoad(this);
	}
	
	/**获取PopupWindow的实例*/
	private void getPopupWindowInstance(){
		// Reuses an existing menu; the first call inflates it through initPopupWindow, which needs
		// shopDetail to be set.
		if (mPopupWindow != null) {
			mPopupWindow.showAsDropDown(tvDown);
		}else {
			this.initPopupWindow();
			mPopupWindow.showAsDropDown(tvDown);
		}
	}
	
	/***
	 * 
	 * 
	 * 
	 * 实例化服务菜单PopupWindow
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shopservice, null);
		
		llOrderDish = (LinearLayout)view.findViewById(R.id.ll_orderdishes);
		llOrderOnline = (LinearLayout)view.findViewById(R.id.ll_orderonline);
		llPayBill = (LinearLayout)view.findViewById(R.id.ll_paybill);
		llTakeout = (LinearLayout)view.findViewById(R.id.ll_takeout);
		llCoupon = (LinearLayout)view.findViewById(R.id.ll_coupon);
		
		llOrderDish.setOnClickListener(this);
		llOrderOnline.setOnClickListener(this);
		llPayBill.setOnClickListener(this);
		llTakeout.setOnClickListener(this);
		llCoupon.setOnClickListener(this);
		
		// Each row stays visible only when its flag equals "1" exactly; null or any other value
		// hides it.
		if (!"1".equals(shopDetail.getOrder_state())) {
			llOrderDish.setVisibility(View.GONE);
		}
		if (!"1".equals(shopDetail.getSchedule_state())) {
			llOrderOnline.setVisibility(View.GONE);
		}
		if (!"1".equals(shopDetail.getCheck_state())) {
			llPayBill.setVisibility(View.GONE);
		}
		if (!"1".equals(shopDetail.getTakeout_state())) {
			llTakeout.setVisibility(View.GONE);
		}
		if (!"1".equals(shopDetail.getCoupon_state())) {
			llCoupon.setVisibility(View.GONE);
		}
		
		// Focusable with a background drawable, so a tap outside the window or the back key closes
		// the menu.
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		//实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		//点返回键时是否消失
		mPopupWindow.setBackgroundDrawable(dw);
	}
	
	/***
	 * 
	 * 
	 * 
	 * 弹出拨号提示框
	 */
	private void initPopupWindow2() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_querytophone, null);
		
		tvQueryPhone = (TextView)view.findViewById(R.id.tv_queryphone);
		tvGotoTel = (TextView)view.findViewById(R.id.tv_gototel);
		tvCancleTel = (TextView)view.findViewById(R.id.tv_cancletel);
		tvGotoTel.setOnClickListener(this);
		tvCancleTel.setOnClickListener(this);
        // The same inflated view is also given to mPhonePopupWindow below; onClick shows only
        // alertDialog.
        builder.setView(view);
        alertDialog = builder.create();
		
		DisplayMetrics dm = new DisplayMetrics();
		ShopDetail.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Width is three fifths of the screen width in pixels; for example, 1080 gives 1080*3/5 =
		// 648.
		mPhonePopupWindow = new PopupWindow(view, width*3/5, LayoutParams.WRAP_CONTENT, true);
		//点返回键时是否消失
		mPhonePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			this.finish();//关闭当前页面
			break;
        case R.id.tv_shopservice:
        	if (mPopupWindow != null) {
        		mPopupWindow.showAsDropDown(tvDown);
			}
			break;
        case R.id.ll_shopphone:
        	//显示电话弹出框
        	if (alertDialog != null) {
        		alertDialog.show();
			}
			break;
        case R.id.ll_location:
        	if (shopDetail != null) {
				// Empty coordinates return at once, with no toast.
				if ("".equals(shopDetail.getLatitude()) || "".equals(shopDetail.getLongitude())) {
					return;
				}
				LatLng pt1 = new LatLng(Double.parseDouble(shopDetail.getLatitude()), Double.parseDouble(shopDetail.getLongitude()));
				length = PublicMethod.getLength(this, pt1);
				if ("".equals(length)) {
					PublicMethod.toast(this, "距离过长，无法定位！");
				}else {
					// Only distances under 10000 open the map: "9999" opens it, while "10000"
					// shows the too-far toast. The unit is whatever getLength returns.
					if (Integer.parseInt(length) < 10000) {
						Intent mapIntent = new Intent(this, BaiduMapView.class);
						mapIntent.putExtra("latitude", shopDetail.getLatitude());
						mapIntent.putExtra("longitude", shopDetail.getLongitude());
						startActivity(mapIntent);
					}else {
						PublicMethod.toast(this, "距离过长，无法定位！");
					}
				}
			}else {
				PublicMethod.toast(this, "距离过长，无法定位！");
			}
			break;
		case R.id.tv_cancletel:
			//关闭窗口
			alertDialog.dismiss();
			break;
		case R.id.tv_gototel:
			//关闭窗口
			alertDialog.dismiss();
			//激活系统电话拨号功能
			Intent telIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
			//启动Activity
			startActivity(telIntent);
			break;
		case R.id.ll_orderdishes:
			// Each service click checks isLogin, so a user who is not logged in is sent to
			// UserLogin instead of the service screen.
			if (isLogin) {
				Intent intent = new Intent(this, OrderDishesNew.class);
		        intent.putExtra("shopId", shopId);
		        intent.putExtra("shopName", shopName);
		        startActivity(intent);
			}else {
				Intent intent = new Intent(this, UserLogin.class);
				startActivity(intent);
			}
	        
			break;
		case R.id.ll_orderonline:
			if (isLogin) {
				Intent intent = new Intent(this, OrderOnline.class);
		        intent.putExtra("shopId", shopId);
		        intent.putExtra("shopName", shopName);
		        startActivity(intent);
			}else {
				Intent intent = new Intent(this, UserLogin.class);
				startActivity(intent);
			}
	        
			break;
		case R.id.ll_paybill:
			if (isLogin) {
				Intent intent = new Intent(this, PaymentDetail.class);
		        intent.putExtra("shopId", shopId);
		        intent.putExtra("style", 1);//买单
		        intent.putExtra("shopName", shopName);
		        startActivity(intent);
			}else {
				Intent intent = new Intent(this, UserLogin.class);
				startActivity(intent);
			}
	        
			break;
		case R.id.ll_takeout:
			if (isLogin) {
				Intent intent = new Intent(this, TakeoutNew.class);
		        intent.putExtra("shopId", shopId);
		        intent.putExtra("shopName", shopName);
		        startActivity(intent);
			}else {
				Intent intent = new Intent(this, UserLogin.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_coupon:
			if (isLogin) {
				// Unlike the other services, the coupon screen receives only the shop id, not the
				// shop name.
				Intent intent = new Intent(this, OnSale.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}else {
				Intent intent = new Intent(this, UserLogin.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-read because the user may have logged in on UserLogin, started from onClick, before
		// coming back to this page.
		isLogin = PublicMethod.isLoad(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An answer that comes after the page is gone must not show its menu.
		queue.cancelAll(this);
		// Stopping also halts the queue's dispatcher threads. The comment request has no tag, so
		// cancelAll(this) does not cover it.
		queue.stop();
	}
}

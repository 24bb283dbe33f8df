/*
 * Builds the account screen: it inflates the layout, wires each menu row to one click handler and
 * loads the user's head image from a URL derived from the user ID. The head is taken from the
 * shared NewsImageCache when present, otherwise fetched with Volley and then cached. onResume
 * re-reads the login flag and rebuilds the URL before loading again. A click opens the chosen
 * account screen when logged in and the UserLogin screen otherwise.
 */
package com.JalsaZa.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.JalsaZa.R;
import com.JalsaZa.activity.account.MyActivities;
import com.JalsaZa.activity.account.MyCoupon;
import com.JalsaZa.activity.account.MyOrderList;
import com.JalsaZa.activity.account.MySet;
import com.JalsaZa.activity.account.PersonalSet;
import com.JalsaZa.activity.login.UserLogin;
import com.JalsaZa.custom.CircularImage;
import com.JalsaZa.utils.CipherUtil;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * 个人账号管理主界面
 * 
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	// 个人资料设置
	private LinearLayout llPersonalSet;
	// 设置
	private LinearLayout llSet;
	// 我的订单
	private LinearLayout llMyOrder;
	// 我的优惠券
	private LinearLayout llMyCoupon;
	// 我的订单
	private LinearLayout llMyOrderForm;
	// 我的购物车
	private LinearLayout llMyShoppingCar;
	// 我的设置
	private LinearLayout llSetting;
	// 视图对象
	private View view;
	// 用户登录标记
	private boolean isLogin;
	// 用户头像
	private CircularImage ivUserHead;
	// 头像url
	private String url;
	// 请求队列
	private RequestQueue queue;
	//我的活动
	private LinearLayout llMyActivities;
	//路径工具类
	private GetParamsUtil paramsUtil;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_account, null);
		// Must run before the URL is built below, because it creates paramsUtil; it also sets the
		// first isLogin value.
		initComponent();
		// Each created view gets its own queue, which onDestroyView stops.
		queue = Volley.newRequestQueue(getActivity());
		//获取用户头像url
		String userIdMd5 = CipherUtil.generatePassword(paramsUtil.getUserId());//对userId进行MD5加密
		// The path uses the first two characters of the string CipherUtil.generatePassword returns
		// as a subfolder. If it returned "AB12…", the URL would be fileUrl + "1/ab/ab12…_3.jpg". A
		// string shorter than two characters makes substring throw.
		url = paramsUtil.getFileUrl() + "1/" + userIdMd5.substring(0, 2).toLowerCase() + "/" + userIdMd5.toLowerCase() + "_3.jpg";
		LogMsg.i("头像url = " + url);
		// 获取用户头像
		getUserHead();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping the queue halts its dispatchers, so requests still waiting are not processed
		// after the view is gone.
		queue.stop();
	}

	private void getUserHead() {
		// The cache key is the full URL, so another user's ID gives a different key.
		Bitmap bitmap = NewsImageCache.getInstance().getBitmap(url);
		if (bitmap != null) {
			ivUserHead.setImageBitmap(bitmap); // 从缓存中获取图片
		} else {
			// Volley scales the decoded bitmap to fit within 300 by 300 pixels.
			ImageRequest request = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							ivUserHead.setImageBitmap(response);
							NewsImageCache cache = NewsImageCache.getInstance();
							cache.putBitmap(url, response);
						}
					}, 300, 300, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						// A failed download is ignored, so the default head set in initComponent
						// stays shown.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			queue.add(request);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is re-read on every resume, so returning from UserLogin unlocks the entries.
		// The URL is rebuilt from the current user ID, so a user who just logged in gets his head.
		isLogin = PublicMethod.isLoad(getActivity());
		// Same URL rule as in onCreateView, with the same two-character precondition.
		String userIdMd5 = CipherUtil.generatePassword(paramsUtil.getUserId());
		url = paramsUtil.getFileUrl() + "1/" + userIdMd5.substring(0, 2).toLowerCase() + "/" + userIdMd5.toLowerCase() + "_3.jpg";
		getUserHead();
	}

	@Override
	public void onClick(View v) {
		// Every case follows one rule: open the target screen when isLogin is true, else open
		// UserLogin.
		switch (v.getId()) {
		// 个人资料设置
		case R.id.ll_personalset:
			if (isLogin) {
				Intent intent1 = new Intent(getActivity(),
						PersonalSet.class);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
			}

			break;
		// 设置
		case R.id.ll_setting:
			if (isLogin) {
				Intent intent1 = new Intent(getActivity(),
						MySet.class);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
			}
			break;
		// 我的订单
		case R.id.ll_myorder:
			if (isLogin) {
				Intent intent1 = new Intent(getActivity(),
						MyOrderList.class);
				// The two order rows open the same MyOrderList screen. Only this flag differs:
				// true here and false for ll_my_orderform.
				intent1.putExtra("isOrder", true);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
			}

			break;
		// 我的优惠券
		case R.id.ll_mycoupon:
			if (isLogin) {
				Intent intent1 = new Intent(getActivity(),
						MyCoupon.class);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
			}

			break;
		// 我的订单
		case R.id.ll_my_orderform:
			if (isLogin) {
				Intent intent1 = new Intent(getActivity(),
						MyOrderList.class);
				intent1.putExtra("isOrder", false);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
			}

			break;
		//我的活动
		case R.id.ll_myactivity:
			if (isLogin) {
				Intent intent1 = new Intent(getActivity(),MyActivities.class);
				startActivity(intent1);
			} else {
				Intent intent = new Intent(getActivity(), UserLogin.class);
				startActivity(intent);
			}break;
		// Any other id ends here without action, including ll_myshoppingcar, which has a listener
		// but no case.
		default:
			break;
		}
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		llPersonalSet = (LinearLayout) view.findViewById(R.id.ll_personalset);
		llSet = (LinearLayout) view.findViewById(R.id.ll_setting);
		llMyOrder = (LinearLayout) view.findViewById(R.id.ll_myorder);
		llMyCoupon = (LinearLayout) view.findViewById(R.id.ll_mycoupon);
		llMyOrderForm = (LinearLayout) view.findViewById(R.id.ll_my_orderform);
		llMyShoppingCar = (LinearLayout) view
				.findViewById(R.id.ll_myshoppingcar);
		llSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
		ivUserHead = (CircularImage) view.findViewById(R.id.iv_user_head);
		// Placeholder shown until getUserHead supplies a cached or downloaded bitmap.
		ivUserHead.setImageResource(R.drawable.default_userhead);
		//我的活动上对应的控件
		llMyActivities = (LinearLayout) view.findViewById(R.id.ll_myactivity);
		llMyActivities.setOnClickListener(this);
	    paramsUtil = new GetParamsUtil(getActivity());
		llPersonalSet.setOnClickListener(this);
		// llSet and llSetting are found with the same id, ll_setting, so they are one view. The
		// later call only sets this listener again.
		llSet.setOnClickListener(this);
		llMyOrder.setOnClickListener(this);
		llMyOrderForm.setOnClickListener(this);
		llMyCoupon.setOnClickListener(this);
		llMyShoppingCar.setOnClickListener(this);
		llSetting.setOnClickListener(this);
		// Initial value only; onResume refreshes it each time the fragment comes back.
		isLogin = PublicMethod.isLoad(getActivity());
	}

}

/*
 * Shows one coupon's full detail. The text fields and dish menu come from a JSON string passed in
 * the launching intent, and the image-and-text list below them comes from a network request.
 * onCreate runs initComponent before getData because the request needs the Volley queue, progress
 * dialog and voucher id that initComponent sets up. The success listener turns each response entry
 * into a CouponImgWordBean and hands the list to CouponAndImgAdapter, while the inner MyAdapter
 * renders the dish menu from goodsList.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.CouponAndImgAdapter;
import com.JalsaZa.bean.CouponImgWordBean;
import com.JalsaZa.bean.DisGoodsBean;
import com.JalsaZa.bean.VouncherDetailBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.custom.MyListView;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CouponImgWord extends Activity implements View.OnClickListener{

	private LinearLayout llBackPage;
	private String vouncherInfo;
	private String voucherId;
	/**
	 * Filled only by the success listener, so it stays empty until the image-text response
	 * arrives.
	 */
	private List<CouponImgWordBean> list;
	private TextView tvPrePrice;
	private TextView tvPrice;
	private TextView tvLife;
	private TextView tvNotice;
	private TextView tvInformation;
	private MyListView lvMenu;
	private MyListView lvWordAndImg;
	
	/**
	 * Dish rows for lv_menu, filled once in initComponent; MyAdapter holds this same list object.
	 */
	private ArrayList<DisGoodsBean>goodsList;
	private RequestQueue queue;
	private CustomProgressDialog dialog;
	private ImageLoader loader;
	
	private TextView tvBuy;
	
	/**
	 * The voucher id is appended as-is, so id 42 gives a URL ending in coupon_id=42 before
	 * PublicMethod.encodeUrl runs on the whole string.
	 */
	private String wordimgUrl = AppConstant.ROOT_URL + "api/coupon/getImageDetail?coupon_id=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_imgword);
		initComponent();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatch threads so no further queued requests are run once the
		// activity is gone.
		queue.stop();
	}
	
	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		Intent intent = getIntent();
		vouncherInfo = intent.getStringExtra("vouncherInfo");
		voucherId = intent.getStringExtra("vouncherId");
		list = new ArrayList<CouponImgWordBean>();
		tvPrePrice = (TextView) findViewById(R.id.tv_prePrice);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		
		tvLife = (TextView) findViewById(R.id.tv_life);
		tvNotice = (TextView) findViewById(R.id.tv_notice);
		tvInformation = (TextView) findViewById(R.id.tv_information);
		lvMenu = (MyListView) findViewById(R.id.lv_menu);
		lvWordAndImg = (MyListView) findViewById(R.id.lv_wordandimg);
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		tvBuy.setOnClickListener(this);
		
		goodsList = new ArrayList<DisGoodsBean>();
		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
		
		// vouncherInfo must be a JSON object string carrying the fields read below; each getter's
		// value goes straight into its TextView.
		VouncherDetailBean vouncherBean = JSONObject.parseObject(vouncherInfo, VouncherDetailBean.class);
		// A before_price of 30 shows as 原价:￥ 30, while the current price is shown with no prefix.
		tvPrePrice.setText("原价:￥ "+vouncherBean.getBefore_price());
		tvPrice.setText(vouncherBean.getPrice());
		tvLife.setText(vouncherBean.getLife());
		tvNotice.setText(vouncherBean.getNotice());
		tvInformation.setText(vouncherBean.getInformation());
		// A voucher's dis_goods are dish objects, listed under lv_menu. A discount hands on plain
		// dish names, which fastjson cannot cast to DisGoodsBean, so its menu stays empty.
		try {
			goodsList.addAll(JSONObject.parseObject(vouncherInfo).getJSONArray("dis_goods").toJavaList(DisGoodsBean.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is set even when goodsList is empty, which gives an empty menu.
		lvMenu.setAdapter(new MyAdapter(goodsList, this));
	}

	private void getData() {
		// Without a network the dialog is never shown and lvWordAndImg is left with no adapter.
		if (PublicMethod.checkNetwork(this)) {
			dialog.show();
			StringRequest request = new StringRequest(PublicMethod.encodeUrl(wordimgUrl+voucherId), 
					createMyReqSuccessListener(), createMyReqErrorListener());
			queue.add(request);
		} else {
			PublicMethod.toast(this, "网络未连接，请检查网络");
		}
	}

	private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	try {
					org.json.JSONObject obj = new org.json.JSONObject(response);
					String status = obj.getString("status");
					// This endpoint marks success with status "1". Any other value shows the
					// no-response toast and leaves the list empty.
					if ("1".equals(status)) {
						String info = obj.getString("info");
						// info is itself a string holding a JSON array, so it is parsed a second
						// time.
						JSONArray array = new JSONArray(info);
						// each entry is [image, text]
						for (int i = 0; i < array.length(); i++) {
							JSONArray jsonArray = array.getJSONArray(i);
							CouponImgWordBean bean = new CouponImgWordBean();
							bean.setImg(jsonArray.getString(0));
							// An entry with fewer than two elements throws here. The beans already
							// added stay in the list, but no adapter is set and the data-error
							// toast shows.
							bean.setWord(jsonArray.getString(1));
							list.add(bean);
						}
						CouponAndImgAdapter adapter = new CouponAndImgAdapter(list, CouponImgWord.this, loader);
						lvWordAndImg.setAdapter(adapter);
					} else {
						PublicMethod.toast(CouponImgWord.this, "服务端无响应，请稍后重试！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (org.json.JSONException e) {
					e.printStackTrace();
					PublicMethod.toast(CouponImgWord.this, StaticData.dataError);
				}
            	// Reached after the normal path and after either catch, so the dialog closes
            	// whenever the response body is handled.
            	dialog.dismiss();
            }
        };
    }

	private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// Any Volley failure, such as a timeout or an error status, ends here and leaves
            	// the image-text list without an adapter.
            	PublicMethod.toast(CouponImgWord.this, "服务端没有相应，请稍后重试！");
            	dialog.dismiss();
            }
        };
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		}
	}
	
	/**
	 * Read-only adapter over the list it is given; changes made to that list later show only after
	 * the list view redraws.
	 */
	class MyAdapter extends BaseAdapter{

		private List<DisGoodsBean> mList;
		private Context mContext;
		
		public MyAdapter(List<DisGoodsBean> list, Context context) {
			mContext = context;
			mList = list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row; convertView is not reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vouncherdetail, null);
			TextView tvDishName = (TextView) convertView.findViewById(R.id.tv_dishname);
			TextView tvDishNum = (TextView) convertView.findViewById(R.id.tv_dishnum);
			TextView tvDishPrice = (TextView) convertView.findViewById(R.id.tv_dishprice);
			
			DisGoodsBean goodsBean = mList.get(position);
			tvDishName.setText(goodsBean.getGoods_name());
			// A num of 2 shows as 2份.
			tvDishNum.setText(goodsBean.getNum()+"份");
			tvDishPrice.setText(goodsBean.getId()+"元");
			return convertView;
		}
	}
	
}

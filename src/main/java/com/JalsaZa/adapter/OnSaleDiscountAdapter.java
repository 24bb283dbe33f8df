/*
 * Shows discounted items in a list and lets the user claim one. getView binds title, description,
 * discount and image to a reused row, and sets a click handler on the claim text that calls
 * downDiscount with the item's id. downDiscount posts the token and id as JSON to the
 * "/coupon/buy" path under the entry address from GetParamsUtil, with a user-agent header, and
 * shows the progress dialog while Volley runs the request. The success listener reads a nested
 * result code and toasts the outcome; each listener closes the dialog.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.DiscountOfCoupon;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OnSaleDiscountAdapter extends BaseAdapter{
	
	private ImageLoader imageLoader;
	private GetParamsUtil paramsUtil;
	private List<DiscountOfCoupon> cutDiscountList;
	private Context context;
	private RequestQueue queue;
	private CustomProgressDialog dialog;
	
	/**
	 * Arguments are kept as given; the queue, dialog and paramsUtil are shared by every row's
	 * claim request.
	 */
	public OnSaleDiscountAdapter(List<DiscountOfCoupon> cutDiscountList, Context context, 
			ImageLoader imageLoader,RequestQueue queue,CustomProgressDialog dialog,GetParamsUtil paramsUtil) {
		super();
		this.cutDiscountList = cutDiscountList;
		this.context = context;
		this.imageLoader = imageLoader;
		this.queue = queue;
		this.dialog = dialog;
		this.paramsUtil = paramsUtil;
	}
	
	
	@Override
	public int getCount() {
		return cutDiscountList.size();
	}

	@Override
	public Object getItem(int position) {
		return cutDiscountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_onsalediscount, null);
			holder = new ViewHolder();
			holder.ivDishImg = (NetworkImageView)convertView.findViewById(R.id.iv_dishimg);
			holder.tvDishName = (TextView)convertView.findViewById(R.id.tv_dishname);
			holder.tvDishContent = (TextView)convertView.findViewById(R.id.tv_dishcontent);
			holder.tvNumDiscount = (TextView)convertView.findViewById(R.id.tv_numDiscount);
			holder.tvDown = (TextView)convertView.findViewById(R.id.tv_down);
			
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final DiscountOfCoupon discountOfCoupon = cutDiscountList.get(position);
		final String id = discountOfCoupon.getId();
		holder.tvDishName.setText(discountOfCoupon.getTitle());
		holder.tvDishContent.setText(discountOfCoupon.getDescription());
		// The discount gets the Chinese discount unit appended, e.g. "8" shows as "8折".
		holder.tvNumDiscount.setText(discountOfCoupon.getDiscount() + "折");
		// The handler is replaced on each bind and captures this item's id, so a reused row claims
		// the item it now shows.
		holder.tvDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downDiscount(id);
			}
		});
		
		String dishImage = discountOfCoupon.getImage();
		// A null image makes the first test true, and the null test then rejects it; both null and
		// empty clear the image.
		if(!"".equals(dishImage) && dishImage != null){
			// The base comes from paramsUtil.getFileUrl(), with "" and "1" passed through
			// unchanged.
			String imgUrl = PublicMethod.getImageUrl(paramsUtil.getFileUrl(), "", dishImage, "1");
			holder.ivDishImg.setImageUrl(imgUrl, imageLoader);
		}else{
			holder.ivDishImg.setImageUrl(null, imageLoader);
		}
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView ivDishImg;
		TextView tvDishName;
		TextView tvDishContent;
		TextView tvNumDiscount;
		TextView tvDown;
	}
	
	private void downDiscount(String couponId) {
		// The map is turned into a string by fastjson and parsed back into org.json, the type
		// JsonObjectRequest takes; if that parse throws, mParams stays null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token_agent", paramsUtil.getToken());
		map.put("id", couponId);
		String mparams = JSONObject.toJSONString(map);
		org.json.JSONObject mParams = null;
		try {
			mParams = new org.json.JSONObject(mparams);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// With no network the dialog is not shown and only a toast appears, so nothing is left
		// open on this path.
		if(PublicMethod.checkNetwork(context)){
			dialog.show();
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, 
					paramsUtil.getEntry() + "/coupon/buy", 
					mParams, createMyJsonReqSuccessListener2(), 
					createMyJsonReqErrorListener1()) {
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String> head = new HashMap<String, String>();
							// The header time is in seconds, e.g. 1500 ms becomes 1, giving the
							// form "1.0|token|seconds".
							long time = System.currentTimeMillis() / 1000;
							head.put("user-agent", "1.0|" + paramsUtil.getToken()+ "|" + time);
							return head;
						}
					};
					// queue.add returns at once; one of the listeners below handles the outcome
					// when Volley delivers it.
					queue.add(jsonRequest);
		}else{
			PublicMethod.toast(context, StaticData.netConnectError);
		}
	}
	
	
	
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener2() {  
        return new Response.Listener<org.json.JSONObject>() {  
            @Override  
            public void onResponse(org.json.JSONObject response) {  
            	LogMsg.i("下载优惠券 = " + response);
            	String result1 = null;
				try {
					// "info" holds a JSON object encoded as a string, so it is parsed a second
					// time before "result" is read; only 0 counts as success.
					result1 = response.getString("info");
					org.json.JSONObject rsultInfo = new org.json.JSONObject(result1);
					int result = rsultInfo.getInt("result");
					if(result == 0){
						PublicMethod.toast(context, "下载成功，可在我的优惠券里查看！");
					} else{
						PublicMethod.toast(context, StaticData.dataError);
					}
				} catch (JSONException e) {
					// A missing key or an unparseable info string ends here and shows the
					// data-error toast.
					e.printStackTrace();
					PublicMethod.toast(context, StaticData.dataError);
				} 
            	// The dialog is closed after both the success and the parse-failure paths.
            	dialog.dismiss();
            }  
        };  
    } 
	
    private Response.ErrorListener createMyJsonReqErrorListener1() {  
        return new Response.ErrorListener() {  
  
            @Override  
            public void onErrorResponse(VolleyError error) {  
                // Network or server failures show the response-error toast and close the dialog
                // shown by downDiscount.
                PublicMethod.toast(context, StaticData.responseError);
                dialog.dismiss();
            }  
        };  
    } 

}

/*
 * Shows a list of coupons for sale and lets the user buy one, then pay for it. Each row's button
 * posts the coupon id and the user's token to the coupon purchase endpoint. A successful reply
 * stores the returned order id and amount in the fields orderId and price, then opens a dialog
 * that picks BestPay or Alipay. Both payment methods read those shared fields, so a purchase reply
 * must arrive before a payment choice can act, and each later purchase replaces the values. The
 * progress dialog is shown when a request is sent and is dismissed by whichever listener answers.
 */
package com.JalsaZa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.DiscountOfCoupon;
import com.JalsaZa.bean.ProductPay;
import com.JalsaZa.bean.VouncherDataBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.demo.PayByAlipay;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.bestpay.PayByBestPay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OnSaleVouncherAdapter extends BaseAdapter {
	private List<DiscountOfCoupon> cutVouncherList;
	private Context context;
	private ImageLoader imageLoader;
	private CustomProgressDialog dialog;
	private RequestQueue queue;
	private Handler mHandler;
	/**
	 * Order id from the last successful purchase reply. Both payment methods read it when the user
	 * picks one in the dialog.
	 */
	private String orderId = "";
	private String alipayNtUrl = "";
	private String bestpayNtUrl = "";
	private GetParamsUtil paramsUtil;
	private AlertDialog.Builder builder;
	private AlertDialog payDialog;
	//支付方式
	private String[] payType = {"翼支付", "支付宝支付"};
	/**
	 * Amount to pay from the last purchase reply. It is null until a reply arrives, and while it
	 * is null or empty the dialog's items do nothing.
	 */
	private String price;
	public OnSaleVouncherAdapter(List<DiscountOfCoupon> cutVouncherList, Context context, ImageLoader imageLoader,
			RequestQueue queue, CustomProgressDialog dialog, Handler handler, String alipayNtUrl, String bestpayNtUrl,
			GetParamsUtil paramsUtil) {
		this.cutVouncherList = cutVouncherList;
		this.context = context;
		this.imageLoader = imageLoader;
		this.dialog = dialog;
		this.queue = queue;
		mHandler = handler;
		this.alipayNtUrl = alipayNtUrl;
		this.bestpayNtUrl = bestpayNtUrl;
		this.paramsUtil = paramsUtil;
		// One dialog is built here and reused for every purchase. setItems closes it after any
		// choice, and the index follows payType, so 0 goes to BestPay and 1 goes to Alipay.
		builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择支付方式");
		builder.setItems(payType, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					if(price != null && !"".equals(price))
					payByEpay(price);
					break;
				case 1:
					if(price != null && !"".equals(price))
					payCoupon(price);
					break;
				}
			}
		});
		payDialog = builder.create();
	}

	public int getCount() {
		return cutVouncherList.size();
	}

	public Object getItem(int position) {
		return cutVouncherList.get(position);
	}

	/**
	 * The row position doubles as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A view is inflated only when none is passed in, and its holder is
		// kept in the view's tag so later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_onsalevouncher, null);
			holder = new ViewHolder();
			holder.ivDishImg = (NetworkImageView) convertView.findViewById(R.id.iv_dishimg3);
			holder.tvDishName = (TextView) convertView.findViewById(R.id.tv_dishname3);
			holder.tvDishContent = (TextView) convertView.findViewById(R.id.tv_dishcontent3);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price1);
			holder.tvPrePrice = (TextView) convertView.findViewById(R.id.tv_prePrice1);
			holder.tvDown = (TextView) convertView.findViewById(R.id.tv_down3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DiscountOfCoupon discountOfCoupon = cutVouncherList.get(position);

		holder.tvDishName.setText(discountOfCoupon.getTitle());
		holder.tvDishContent.setText(discountOfCoupon.getDescription());
		holder.tvPrice.setText(discountOfCoupon.getPrice());
		holder.tvPrePrice.setText("原价:￥" + discountOfCoupon.getBefore_price());

		String image1 = discountOfCoupon.getImage();
		// A null or empty image name clears the image, so a recycled row never keeps the previous
		// coupon's picture.
		if (!"".equals(image1) && image1 != null) {
			String imageUrl = PublicMethod.getImageUrl(paramsUtil.getFileUrl(), "", image1, "1");
			holder.ivDishImg.setImageUrl(imageUrl, imageLoader);
		} else {
			holder.ivDishImg.setImageUrl(null, imageLoader);
		}

		// A fresh listener is set on every bind, so the button buys the coupon the row shows now,
		// not the one the row first held.
		holder.tvDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downVouncher(discountOfCoupon.getId());
			}
		});
		return convertView;
	}

	class ViewHolder {
		NetworkImageView ivDishImg;
		TextView tvDishName;
		TextView tvDishContent;
		TextView tvPrice;
		TextView tvPrePrice;
		TextView tvDown;

	}

	// 下载代金券
	private void downVouncher(String id) {
		// The body is built as a map and turned into a string with fastjson. It is then parsed
		// again into an org.json object, because Volley's JsonObjectRequest takes org.json.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token_agent", paramsUtil.getToken());
		map.put("id", id);
		String json = JSONObject.toJSONString(map);
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// With no network the user only gets a message: no request is sent and the progress dialog
		// is not shown.
		if (PublicMethod.checkNetwork(context)) {
			dialog.show();
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, paramsUtil.getEntry() + "/coupon/buy",
					jsonObject, createMyJsonReqSuccessListener3(), createMyJsonReqErrorListener1()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					// The header joins a version, the token and the current time in whole seconds
					// with '|'. For example, 12345678 ms becomes 12345.
					head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
					return head;
				}
			};
			queue.add(request);
		} else {
			PublicMethod.toast(context, StaticData.netConnectError);
		}
	}

	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener3() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("购买代金券 = " + response);
				try {
					// The reply nests twice. Its info string must hold result "0", then its data
					// string holds another object with its own info/result and data. Only when
					// both results are "0" is that inner data parsed into VouncherDataBean. An
					// outer failure shows a data error, while an inner failure ends with no
					// message.
					String info = response.getString("info");
					org.json.JSONObject object = new org.json.JSONObject(info);
					String result = object.getString("result");
					if ("0".equals(result)) {
						String data = response.getString("data");
						org.json.JSONObject object2 = new org.json.JSONObject(data);
						String info2 = object2.getString("info");
						org.json.JSONObject object3 = new org.json.JSONObject(info2);
						String result2 = object3.getString("result");
						if ("0".equals(result2)) {
							String data2 = object2.getString("data");
							VouncherDataBean vouncherDataBean = JSONObject.parseObject(data2, VouncherDataBean.class);
							orderId = vouncherDataBean.getOrder_id();
							// A missing or empty order id stops here. Any other value goes on to
							// payment.
							if (orderId == null || "".equals(orderId)) {
								PublicMethod.toast(context, "订单号为空，请重新提交！");
							} else {
								price = vouncherDataBean.getPay();
								// 选择支付方式
								payDialog.show();
							}
						}
					} else {
						PublicMethod.toast(context, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.toast(context, StaticData.dataError);
				}
				dialog.dismiss();
			}
		};
	}

	private Response.ErrorListener createMyJsonReqErrorListener1() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failures show the response error and close the progress
				// dialog, and orderId and price keep their earlier values.
				PublicMethod.toast(context, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}

	/**
	 * Pays through Alipay with the stored orderId. The description joins the user's token with the
	 * coupon label, and results go to the handler the caller passed in.
	 */
	private void payCoupon(String price) {
		ProductPay pp = new ProductPay();
		pp.setBody(paramsUtil.getToken() + "代金券");  // 商品描述
		pp.setPrice(price);
		pp.setSubject("代金券");  // 商品名称
		PayByAlipay alipay = new PayByAlipay(context, queue, orderId, alipayNtUrl);
		alipay.pay(pp, mHandler, context, orderId);
	}
	
	private void payByEpay(String price) {
		//参数使用key+value形式 订单金额+产品金额+附加金额+商品描述+订单号
		Map<String, String> map = new HashMap<String, String>();
		// The same price fills both the order amount and the product amount, and the extra amount
		// is fixed at 0.00, so the parts add up to the order total.
		map.put("ORDERAMOUNT", price);
		map.put("PRODUCTAMOUNT", price);
		map.put("ATTACHAMOUNT", "0.00");
		map.put("PRODUCTDESC", "Test");
		map.put("ORDERSEQ", orderId);

		// Pays through BestPay with the stored orderId, and results go to the handler the caller
		// passed in.
		PayByBestPay bestPay = new PayByBestPay(context, mHandler);
		bestPay.pay(map, bestpayNtUrl);

	}
}

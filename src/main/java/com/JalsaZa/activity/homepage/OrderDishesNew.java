/*
 * Lists a shop's dish categories and dishes and sends the diner's picks to the server, either as a
 * saved cart or as a submitted order. Startup reads the shop id from the intent, clears the local
 * "orderdishlist" selections and restores the saved cart price, then requests the category list.
 * The first category response loads the first category's dishes and opens the category popup, and
 * each popup pick reloads the dish list. Both buttons build a body from every "orderdishlist"
 * entry and POST it. Success opens ShoppingCart or PaymentDetail, and StaticData.totlePrice and
 * the two preference files are reset along the way.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.OrderdishItemAdapter;
import com.JalsaZa.bean.DishesBean;
import com.JalsaZa.bean.OrderDishesbean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.HttpUtil;
import com.JalsaZa.utils.JsonFactory;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back bar, pay, cart and category views, which
 * initComponent registers.
 */
public class OrderDishesNew extends Activity implements View.OnClickListener {

	private CustomProgressDialog dialog;
	/**
	 * Reset to false before every cart or order request and set true by the success listener only
	 * when the server reports result "0" and includes a data field.
	 */
	private boolean isSucceed;

	private LinearLayout llBackPage;

	private TextView tvShoppingCart,tvPay,tvTotle;
	private TextView tvCate;
	private TextView tvPop;
	private SharedPreferences preferences;
	private SharedPreferences SPPrice;
	private ListView lvDishDetail;
	private ListView lvDishCate;

	private List<DishesBean> list;
	private List<String> cateList;
	private PopupWindow mPopupWindow;

	private ImageLoader loader;
	private RequestQueue queue;

	private String shopName;
	private String shopId;
	private GetParamsUtil paramsUtil;
	private Map<String, String> map;

	/**
	 * When true, a successful cart save opens ShoppingCart before this screen finishes; when false
	 * it only finishes.
	 */
	private boolean isBtnSub = true;

	/**
	 * Category beans from the last category response; popup positions index into it, so it must
	 * stay in the same order as cateList.
	 */
	private List<OrderDishesbean> dishList;
	/**
	 * Makes the category popup open by itself only on the first successful category response.
	 */
	private boolean isFirstLoad = false;
	private AlertDialog.Builder noDataBuilder;
	private String result;
	private DecimalFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdishes_new);
		initComponent();
		// Must follow initComponent, because the request needs shopId, paramsUtil, queue and
		// dialog from it.
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still queued are not processed
		// after the activity is destroyed.
		queue.stop();
	}
	

	/**
	 * Type 0 saves the selections as a cart via /user/savechart; type 1 submits them as an order
	 * via /user/submitorder. The progress dialog opens before the network check, so the offline
	 * branch has to dismiss it itself.
	 */
	private void addToShoppingCar(int type) {
		isSucceed = false;
		dialog.show();
		result = getJsonResult(type);
		LogMsg.i("orderdish result = " + result);

		String url = "";
		if (type == 0) {
			url = "/user/savechart";
		} else if (type == 1) {
			url = "/user/submitorder";
		}
		JSONObject jsonObject = null;
		try {
			// If the built string fails to parse, jsonObject stays null and is handed to the
			// request as is.
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (PublicMethod.checkNetwork(this)) {
			LogMsg.i(paramsUtil.getEntry() + url);
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,
					PublicMethod.encodeUrl(paramsUtil.getEntry() + url),
					jsonObject, createMyJsonReqSuccessListener(type),
					createMyJsonReqErrorListener()) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					// Header value is "1.0|token|seconds": a token "abc" at 1234567 ms gives
					// "1.0|abc|1234".
					head.put("user-agent","1.0|" + paramsUtil.getToken() + "|"
									+ System.currentTimeMillis() / 1000);

					return head;
				}
			};
			queue.add(request);
		} else {
			dialog.dismiss();
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}


	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tvPop = (TextView) findViewById(R.id.tv_down);
		// Two decimals with a leading zero: 12.5 gives "12.50", 0.5 gives "0.50".
		format = new DecimalFormat("0.00");
		paramsUtil = new GetParamsUtil(this);
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");
		noDataBuilder = new AlertDialog.Builder(this);
		noDataBuilder.setTitle("提示：");
		noDataBuilder.setMessage("抱歉，店铺里暂无菜单！");
		noDataBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				OrderDishesNew.this.finish();
			}
		});
		noDataBuilder.setCancelable(false);
		// Selections are wiped each time the screen opens, so a new order starts empty;
		// getJsonResult later sends every entry left in this file.
		preferences = getSharedPreferences("orderdishlist", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.clear();
		edit.commit();
		SPPrice = getSharedPreferences("mytotleprice", Context.MODE_PRIVATE);
		tvShoppingCart = (TextView) findViewById(R.id.tv_shopingcart);
		tvShoppingCart.setOnClickListener(this);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPay.setOnClickListener(this);
		tvTotle = (TextView) findViewById(R.id.tv_totle);
		lvDishDetail = (ListView) findViewById(R.id.lv_dishes);
		tvCate = (TextView) findViewById(R.id.tv_classification);
		tvCate.setOnClickListener(this);

		cateList = new ArrayList<>();
		// A stored price above zero is shown and copied into StaticData.totlePrice. A missing or
		// zero price shows "0.00", the text the pay button treats as an empty order.
		float price = SPPrice.getFloat("ShoppingCarPrice", 0);
		if (price <= 0) {
			tvTotle.setText("0.00");
		} else {
			tvTotle.setText(parseString(price));
			StaticData.totlePrice = price;
		}
		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		// Image loading shares the same request queue, so onDestroy's stop covers image requests
		// too.
		loader = new ImageLoader(queue, new NewsImageCache());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Same reset as the hardware back key in onKeyDown: the static total is zeroed and the
		// selections are cleared before finishing.
		case R.id.ll_backpage:
			StaticData.totlePrice = 0;
			SharedPreferences.Editor edit = preferences.edit();
			edit.clear();
			edit.commit();
			finish();
			break;
		case R.id.tv_pay:
			// Submission is refused while the total reads exactly "0.00"; any other text lets the
			// order request go out.
			if ("0.00".equals(tvTotle.getText())) {
				PublicMethod.toast(OrderDishesNew.this, "您还没有点菜，不能提交哦！");
				return;
			}
			addToShoppingCar(1);
			break;
		case R.id.tv_shopingcart:
			// 保存到购物车
			addToShoppingCar(0);
			break;
		case R.id.tv_classification:
			// 分类弹窗在分类数据加载后才创建
			if (mPopupWindow != null) {
				mPopupWindow.showAsDropDown(tvPop);
			}
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private String getJsonResult(int type) {
		StringBuffer buffer = new StringBuffer();
		String json = JsonFactory.getJson("store_id", shopId);
		String json2 = JsonFactory.getJson("token_agent", paramsUtil.getToken());
		if (type == 0) {
			buffer.append("{").append(json).append(",").append(json2)
					.append(",").append("\"goodslist\":").append("[");
		} else if(1 == type){
			String json3 = JsonFactory.getJson("type", "1");
			String json4 = JsonFactory.getJson("address_id", "0");
			String json5 = JsonFactory.getJson("payment", "0");
			String json6 = JsonFactory.getJson("comment", "0");
			buffer.append("{").append(json).append(",").append(json2)
					.append(",").append(json3).append(",").append(json4)
					.append(",").append(json5).append(",").append(json6)
					.append(",").append("\"goodslist\":").append("[");
		}

		SharedPreferences sp = getSharedPreferences("orderdishlist",
				Context.MODE_PRIVATE);

		// Assumes every stored value is a String, since each one is passed on as a String. The
		// goods order follows the map's iteration order, not the order dishes were picked.
		map = (Map<String, String>) sp.getAll();
		for (String str : map.keySet()) {
			String jsonArray = JsonFactory.getJsonArray(str, map.get(str));
			buffer.append(jsonArray).append(",");
		}
		// Overwrites the comma left after the last goods entry with the closing bracket of the
		// goodslist array; with no entries the bracket follows the opening one.
		if (map.isEmpty()) {
			buffer.append("]");
		} else {
			buffer.setCharAt(buffer.length() - 1, ']');
		}
		buffer.append("}");
		return buffer.toString();
	}

	/**
	 * Dismisses an existing popup, or builds one when none exists yet; the first-load path calls
	 * it only while mPopupWindow is still null, so it creates the popup there.
	 */
	private void getPopupWindowInstance(List<String> list) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow(list);
		}
	}

	private void initPopupWindow(List<String> list) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_dishcate, null);
		lvDishCate = (ListView) view.findViewById(R.id.lv_dishcate);
		// With no categories the category button is made unclickable, but the empty popup is still
		// built.
		if (list.size() == 0) {
			tvCate.setClickable(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		lvDishCate.setAdapter(adapter);
		// 点击分类加载该分类下的商品
		lvDishCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position maps straight into dishList, because cateList was filled from
				// dishList in the same order.
				getGoodsData(dishList.get(position).getId());
				mPopupWindow.dismiss();
			}
		});

		// Width is one third of the screen height, for example 1920 px gives 640. The popup is
		// focusable, and the transparent background lets a touch outside it dismiss it.
		mPopupWindow = new PopupWindow(view, getWindowManager()
				.getDefaultDisplay().getHeight() / 3,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
	}

	/**
	 * 根据商品分类获取商品详细
	 * @param cateId
	 */
	private void getGoodsData(String cateId) {
		// takeout is always sent as "0". The map goes through fastjson to a string and is then
		// reparsed into an org.json object, because the Volley request needs one.
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", shopId);
		map.put("cate_id", cateId);
		map.put("takeout", "0");
		String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(map);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (PublicMethod.checkNetwork(this)) {
			// The dialog is shown only when online; success or error listener 4 dismisses it.
			dialog.show();
			JsonObjectRequest request = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry()
							+ "/merchant/goods", jsonObject,
					createMyReqSuccessListener4(),
					createMyReqErrorListener4()) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent","1.0|"+ paramsUtil.getToken()
									+ "|" + System.currentTimeMillis() / 1000);

					return head;
				}
			};
			queue.add(request);
		} else {
			PublicMethod.toast(OrderDishesNew.this, StaticData.netConnectError);
		}
	}

	/**
	 * 获得商品分类
	 */
	private void getData() {
		// No progress dialog is shown for this request, although both listeners still dismiss the
		// dialog.
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", shopId);
		String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(map);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (PublicMethod.checkNetwork(this)) {

			JsonObjectRequest request = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry()
							+ "/merchant/goodscategory", jsonObject,
					createMyReqSuccessListener3(),
					createMyReqErrorListener3()) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent","1.0|"+ paramsUtil.getToken()
									+ "|" + System.currentTimeMillis() / 1000);

					return head;
				}
			};
			queue.add(request);
		} else {
			PublicMethod.toast(OrderDishesNew.this, StaticData.netConnectError);
		}

	}
	
	private Response.Listener<JSONObject> createMyReqSuccessListener3() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("点菜列表response = " + response);
				try {
				    String info =  response.getString("info");
					// info is itself a JSON string that holds the result code, so it is parsed a
					// second time; for example {"result":0} counts as success.
					int result = new JSONObject(info).getInt("result");
					if (result == 0) {
						if(response.has("data")){
							String data = response.getString("data");
							// On success it requests the first category's dishes, collects every
							// category name, and on the first load only builds the popup and drops
							// it under tvPop.
							dishList = JSONArray.parseArray(data, OrderDishesbean.class);
							if (!dishList.isEmpty()) {
								getGoodsData(dishList.get(0).getId());
							}
							//列出商品分类
							for (int i = 0; i < dishList.size(); i++) {
									cateList.add(dishList.get(i).getCategory_name());
								}
							if (!isFirstLoad) {
								getPopupWindowInstance(cateList);
								mPopupWindow.showAsDropDown(tvPop);
								isFirstLoad = true;
							}
							
						}else {
							// A success reply with no data field shows the no-menu alert, whose
							// only button closes this screen.
							noDataBuilder.create().show();
						}
						
					} else {
				
						PublicMethod.toast(OrderDishesNew.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSON failure, so the dialog never stays open after a reply.
				dialog.dismiss();
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener3() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(OrderDishesNew.this, StaticData.responseError);
				LogMsg.i("error = "+error);
				dialog.dismiss();
			}
		};
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener4() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("点菜response = " + response);
				try {
					String info =  response.getString("info");
					int result = new JSONObject(info).getInt("result");
					if (result == 0) {
						if(response.has("data")){
							String data = response.getString("data");
							// Each reply replaces the whole dish list. The adapter also receives
							// tvTotle and the shared image loader, and a reply with no data field
							// empties the list.
							list = JSONArray.parseArray(data, DishesBean.class);

							OrderdishItemAdapter adapter = new OrderdishItemAdapter(
									list, OrderDishesNew.this, loader, tvTotle);
							lvDishDetail.setAdapter(adapter);
						}else {
							lvDishDetail.setAdapter(null);
		
						}
						
					} else {
						PublicMethod.toast(OrderDishesNew.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener4() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(OrderDishesNew.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}

	private Response.Listener<JSONObject> createMyJsonReqSuccessListener(final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("点菜response = " + response);
				try {
					
						String info = response.getString("info");
						// The result code is read as a string here and compared with "0", unlike
						// the category and dish listeners, which read an int.
						String result = new JSONObject(info).getString("result");
					    if("0".equals(result)){
					    	// Without a data field a success reply does nothing but close the
					    	// dialog.
					    	if (response.has("data")) {
								String data = response.getString("data");
								isSucceed = true;
								if (type == 0) {
									if (isSucceed) {
										PublicMethod.toast(OrderDishesNew.this, "保存到购物车成功");
										StaticData.totlePrice = 0;
										Editor edit = SPPrice.edit();
										// Stores the displayed total, for example "12.50" as
										// 12.5f, so initComponent can show it again the next time
										// this screen opens.
										edit.putFloat("ShoppingCarPrice", Float.parseFloat(tvTotle.getText().toString()));
										edit.commit();
										if(isBtnSub){
											Intent intent = new Intent(OrderDishesNew.this, ShoppingCart.class);
											intent.putExtra("shopId", shopId);
											startActivity(intent);
										}
										
										finish();
									} else {
										PublicMethod.toast(OrderDishesNew.this, "保存到购物车失败");
										finish();
									}
								} else if (type == 1) {
									if (isSucceed) {
										PublicMethod.toast(OrderDishesNew.this, "提交订单成功");
										
										// 清空套餐列表本地缓存，清空sharedPreference里面的数据
										StaticData.totlePrice = 0;
										SharedPreferences.Editor edit = preferences.edit();
										edit.clear();
										edit.commit();
										// 清空购物车当前价格缓存
										Editor clearPrice = SPPrice.edit();
										clearPrice.remove("ShoppingCarPrice");
										clearPrice.commit();
										// PaymentDetail receives style 0, the raw data string from
										// the reply and the shop name.
										Intent intent = new Intent(OrderDishesNew.this, PaymentDetail.class);
										intent.putExtra("style", 0);
										intent.putExtra("info", data);
										LogMsg.i("点菜返回数据的data = "+ data);
										intent.putExtra("shopName", shopName);
										startActivity(intent);
										finish();
									} else {
										PublicMethod.toast(OrderDishesNew.this, "提交订单失败");
									}
								}
							}
					    }else {
					     
							PublicMethod.toast(OrderDishesNew.this, StaticData.dataError);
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
				LogMsg.i("" + error);
				PublicMethod.toast(OrderDishesNew.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the key-down event of the back key; every other key goes to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			StaticData.totlePrice = 0;
			Editor edit = preferences.edit();
			edit.clear();
			edit.commit();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Sends a POST to the URL given as the first parameter through HttpUtil on a background
	 * thread, then logs the reply text on the UI thread.
	 */
	class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpUtil.getString(params[0], "post");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogMsg.i(result);

		}

	}

	/**
	 * 保留两位小数点
	 * @param price
	 * @return
	 */
	private String parseString(Float price) {
		// Relies on format having been created in initComponent; the only call in this screen
		// comes after that assignment.
		return format.format(price);
	}
	
}

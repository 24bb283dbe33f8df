/*
 * Shows one shop's takeout menu and submits the chosen dishes as an order. On create it posts the
 * shop id to fetch the categories, loads the first category's dishes into the list, and opens a
 * popup where other categories can be picked. The shared state is the "takeoutlist"
 * SharedPreferences file: on pay, every entry in it is built into a JSON body together with the
 * token and posted. A successful reply opens ConfirmOrderform with the returned data. clearCache
 * wipes that file and the static total on entry, on back and after a successful submit.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.TakeoutItemAdapter;
import com.JalsaZa.bean.DishesBean;
import com.JalsaZa.bean.OrderDishesbean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.JsonFactory;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeoutNew extends Activity implements OnClickListener {

	private LinearLayout llBackPage;
	private String shopId, shopName;
	private TextView tvCate, tvTotle, tvShopName, tvPop, tvPay;
	/**
	 * The two lists are filled in the same loop, so index i in each refers to the same category;
	 * the popup's row positions index into both.
	 */
	private List<String> cateList, cateIdList;// 分类名称列表、 分类ID列表
	private List<OrderDishesbean> parseArray;
	private List<DishesBean> dishList;
	private ListView lvDishes, lvDishCate; // 菜品列表 、分类列表
	private StringBuffer buffer;
	private Map<String, String> maps;
	private GetParamsUtil paramsUtil;
	private CustomProgressDialog dialog;
	private AlertDialog.Builder noDataBuilder; // 无数据提示
	private PopupWindow mPopupWindow;
	private RequestQueue queue;
	/**
	 * Stays false until the first category response has built and shown the popup, so the popup
	 * opens by itself only once.
	 */
	private boolean isFirstLoad = false; // 是否为第一次加载
	private ImageLoader loader; // 图片加载
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	private String result;
	private boolean isSucceed;
	/**
	 * Set only after a category response with data, because mPopupWindow is still null before then
	 * and the category button must not try to show it.
	 */
	private boolean canClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takeout_new);

		// Must run before getData, which needs shopId, paramsUtil and the queue that initComponent
		// sets up.
		initComponent();

		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue so pending requests are not dispatched after the screen is gone.
		queue.stop();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);

		tvPop = (TextView) findViewById(R.id.tv_pop);
		// Clears the previous visit's selections first, so getJsonResult only sees dishes picked
		// on this screen.
		clearCache();
		paramsUtil = new GetParamsUtil(this);
		buffer = new StringBuffer();
		maps = new HashMap<String, String>();
		preferences = getSharedPreferences("takeoutlist", MODE_PRIVATE);

		noDataBuilder = new AlertDialog.Builder(this);
		noDataBuilder.setTitle("提示：");
		noDataBuilder.setMessage("抱歉，店铺里暂无菜单！");
		noDataBuilder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		noDataBuilder.setCancelable(false);

		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");

		tvTotle = (TextView) findViewById(R.id.tv_totle);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvShopName.setText(shopName);
		tvCate = (TextView) findViewById(R.id.tv_classification);
		tvCate.setOnClickListener(this);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPay.setOnClickListener(this);
		cateList = new ArrayList<String>();
		cateIdList = new ArrayList<String>();
		lvDishes = (ListView) findViewById(R.id.lv_dishes);

		dialog = CustomProgressDialog.createDialog(this);
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue, new NewsImageCache());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			clearCache();
			finish();
			break;

		case R.id.tv_pay:
			// This compares the label's text, not a number: submission is refused only while the
			// total reads exactly "0.00".
			if (!("0.00".equals(tvTotle.getText()))) {
				addToTakeout();
			} else {
				PublicMethod.toast(this, "您没有点菜，不能提交哦！");
			}
			break;
		case R.id.tv_classification:
			// Without this guard a tap before the categories arrive would call showAsDropDown on a
			// null popup.
			if (canClick) {
				mPopupWindow.showAsDropDown(tvPop);
			}
			break;
		}
	}

	/**
	 * Builds the popup only when none exists; if one already exists it is dismissed and not
	 * rebuilt with the new list.
	 */
	private void getPopupWindowInstance(List<String> list) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow(list);
		}
	}

	/**
	 * Shows the progress dialog, turns the string from getJsonResult into a JSONObject and posts
	 * it; both listeners dismiss the dialog again. When there is no network, the dialog is
	 * dismissed straight away.
	 */
	private void addToTakeout() {
		isSucceed = false;

		dialog.show();
		result = getJsonResult();

		LogMsg.i("外卖第一次提交数据 result = " + result);

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (PublicMethod.checkNetwork(this)) {
			LogMsg.i(paramsUtil.getEntry() + "/user/gettakeoutinfo");
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, PublicMethod.encodeUrl(paramsUtil.getEntry() + "/user/gettakeoutinfo"), jsonObject,
					createMyJsonReqSuccessListener(), createMyJsonReqErrorListener()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					// Header format is "1.0|token|seconds": a clock of 1234567890123 ms gives
					// "1.0|<token>|1234567890".
					head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
					return head;
				}
			};
			queue.add(request);
		} else {
			dialog.dismiss();
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	private Listener<JSONObject> createMyJsonReqSuccessListener() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("外卖提交数据 = " + response);
				try {
					String info = response.getString("info");

					// "info" holds a nested JSON string; its "result" field is 0 on success, and
					// any other value only shows a data-error toast.
					int result = new JSONObject(info).getInt("result");

					if (result == 0) {

						String data = response.getString("data");
						isSucceed = true;

						if (isSucceed) {
							PublicMethod.toast(TakeoutNew.this, "提交外卖信息成功");
							// Selections are cleared before leaving, so reopening the menu starts
							// from an empty order.
							clearCache();

							Intent intent = new Intent(TakeoutNew.this, ConfirmOrderform.class);
							intent.putExtra("info", data);
							intent.putExtra("shopId", shopId);
							startActivity(intent);
							finish();
						} else {
							PublicMethod.toast(TakeoutNew.this, "提交外卖信息失败");
						}

					} else {
						PublicMethod.toast(TakeoutNew.this, StaticData.dataError);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, after a non-zero result and after a parse failure, so the
				// dialog never stays up once a reply arrives.
				dialog.dismiss();
			}
		};
	}

	private ErrorListener createMyJsonReqErrorListener() {

		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogMsg.i("" + error);
				PublicMethod.toast(TakeoutNew.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}

	/**
	 * Concatenates the body by hand as {token-json,"goodslist":[entry,entry,...]}, with one entry
	 * per preferences key.
	 */
	private String getJsonResult() {
		StringBuffer buffer = new StringBuffer();
		String json1 = JsonFactory.getJson("token_agent", paramsUtil.getToken());
		buffer.append("{").append(json1).append(",").append("\"goodslist\":").append("[");

		SharedPreferences sp = getSharedPreferences("takeoutlist", Activity.MODE_PRIVATE);
		// The cast assumes every stored value is a String; getAll returns the whole file, so every
		// key saved there becomes an order line.
		Map<String, String> map = (Map<String, String>) sp.getAll();
		for (String key : map.keySet()) {
			String array = JsonFactory.getJsonArray(key, map.get(key));
			buffer.append(array).append(",");
		}

		// Overwrites the comma left after the last entry with the closing bracket: entries a and b
		// give "a,b," and then "a,b]".
		buffer.setCharAt(buffer.length() - 1, ']');
		buffer.append("}");

		return buffer.toString();
	}

	private void initPopupWindow(List<String> list) {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_dishcate, null);
		lvDishCate = (ListView) view.findViewById(R.id.lv_dishcate);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
		lvDishCate.setAdapter(adapter);
		lvDishCate.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards the index into cateIdList; both lists always have the same size.
				if (cateList.size() >= position + 1) {
					getGoodsData(cateIdList.get(position));
				}
				mPopupWindow.dismiss();
			}
		});
		// Width is a third of the screen height, and the height wraps the rows; focusable is true,
		// so the popup takes key input.
		mPopupWindow = new PopupWindow(view, getWindowManager().getDefaultDisplay().getHeight() / 3, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the focusable popup close when the user touches outside it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Puts store_id in a map, serialises it with fastjson and re-parses it as an org.json body for
	 * Volley. No dialog is shown here, but both listeners still call dismiss.
	 */
	private void getData() {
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
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,
					paramsUtil.getEntry() + "/merchant/goodscategory", jsonObject, createMyReqSuccessListener3(),
					createMyReqErrorListener3()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
					return head;
				}
			};
			queue.add(request);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	private Listener<JSONObject> createMyReqSuccessListener3() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("点菜列表response = " + response);
				try {
					String info = response.getString("info");

					int result = new JSONObject(info).getInt("result");

					if (result == 0) {

						if (response.has("data")) {

							// Enabled as soon as "data" is present, even if the parsed list turns
							// out to be empty.
							canClick = true;

							String data = response.getString("data");
							parseArray = JSONArray.parseArray(data, OrderDishesbean.class);
							if (!parseArray.isEmpty()) {
								// Loads the first category's dishes at once, so the list is filled
								// without the user choosing a category.
								getGoodsData(parseArray.get(0).getId());
							}

							for (int i = 0; i < parseArray.size(); i++) {
								cateList.add(parseArray.get(i).getCategory_name());
								cateIdList.add(parseArray.get(i).getId());
							}
							if (!isFirstLoad) {
								getPopupWindowInstance(cateList);
								mPopupWindow.showAsDropDown(tvPop);
								isFirstLoad = true;
							}

						} else {
							// A reply without "data" means the shop has no menu; the dialog cannot
							// be cancelled, and its one button closes this screen.
							noDataBuilder.create().show();
						}

					} else {
						PublicMethod.toast(TakeoutNew.this, StaticData.dataError);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	private ErrorListener createMyReqErrorListener3() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(TakeoutNew.this, StaticData.responseError);
				LogMsg.i("error = " + error);
				dialog.dismiss();
			}
		};
	}

	/**
	 * Posts store_id, cate_id and takeout "1", and shows the progress dialog, which both listeners
	 * dismiss.
	 */
	private void getGoodsData(String cateId) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", shopId);
		map.put("cate_id", cateId);
		map.put("takeout", "1");
		String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(map);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (PublicMethod.checkNetwork(this)) {
			dialog.show();
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,
					paramsUtil.getEntry() + "/merchant/goods", jsonObject, createMyReqSuccessListener4(),
					createMyReqErrorListener4()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
					return head;
				}
			};
			queue.add(request);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	private Listener<JSONObject> createMyReqSuccessListener4() {
		return new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogMsg.i("点菜response = " + response);
				try {
					String info = response.getString("info");

					int result = new JSONObject(info).getInt("result");

					if (result == 0) {

						if (response.has("data")) {

							String data = response.getString("data");
							dishList = JSONArray.parseArray(data, DishesBean.class);
							// A fresh adapter is built for every category; it receives the image
							// loader and the total label tvTotle, so the adapter is what updates
							// that label.
							TakeoutItemAdapter adapter = new TakeoutItemAdapter(dishList, TakeoutNew.this, loader, tvTotle);
							lvDishes.setAdapter(adapter);

						} else {
							// Clears the list when the chosen category has no dishes, so the
							// previous category's dishes do not stay on screen.
							lvDishes.setAdapter(null);
						}

					} else {
						PublicMethod.toast(TakeoutNew.this, StaticData.dataError);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	private ErrorListener createMyReqErrorListener4() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(TakeoutNew.this, StaticData.responseError);
				dialog.dismiss();
			}
		};
	}

	private void clearCache() {
		// Resets the static running total along with the saved selections; commit writes at once,
		// so a read that follows sees an empty file.
		StaticData.TakeoutTotlePrice = 0.0f;
		preferences = getSharedPreferences("takeoutlist", Activity.MODE_PRIVATE);
		edit = preferences.edit();
		edit.clear();
		edit.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyFlag = false;
		// Back is handled on ACTION_DOWN and then consumed by returning true; the order is cleared
		// before finishing, just as in the back button handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

			clearCache();
			finish();
			keyFlag = true;
		} else {

			keyFlag = super.onKeyDown(keyCode, event);
		}

		return keyFlag;
	}

}

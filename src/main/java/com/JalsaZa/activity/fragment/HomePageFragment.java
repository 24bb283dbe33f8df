/*
 * Drives the home tab. onCreateView wires the views, records the last known position, and loads
 * industry categories and recommended merchants only if a city entry is already stored; otherwise
 * the user must pick a city first. Tapping the city label toggles a hot-city panel and fetches the
 * city list on first use. Choosing a city saves city, city_id and entry to "userinfo" and
 * StaticData, then loads the same data. Grid taps open Food, IndustryListActivity or ShopDetail
 * depending on the item, and the search icon opens Food with the typed key. All requests share one
 * queue and one error listener.
 */
package com.JalsaZa.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.activity.homepage.Food;
import com.JalsaZa.activity.homepage.ShopDetail;
import com.JalsaZa.activity.homepage.industry.IndustryListActivity;
import com.JalsaZa.adapter.HomeIndustryAdapter;
import com.JalsaZa.adapter.HomeRecommendAdapter;
import com.JalsaZa.adapter.HotCitiesGvAdapter;
import com.JalsaZa.bean.CityBean;
import com.JalsaZa.bean.HomeIndustryBean;
import com.JalsaZa.bean.HomeRecommendBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.Base64;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：城市选择、行业分类、推荐商户、搜索
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView tvCitySelect;//当前城市
	private LinearLayout llHotCity;//热门城市
	private GridView gvHotCity;
	private GridView gvFunction;//行业分类
	private GridView gvRecommend;//推荐商户
	private EditText etSearchKey;//搜索关键字
	private ImageView ivSearch;
	/**
	 * This list starts empty and is only ever appended to. Its size decides whether tapping the
	 * city label reuses the panel or fetches the cities again.
	 */
	private List<CityBean> topCityList = new ArrayList<CityBean>();
	/**
	 * industryList and recommendList stay null until their responses arrive. The grids get
	 * adapters at the same moment, so item clicks can only occur once these lists are set.
	 */
	private List<HomeIndustryBean> industryList;
	private List<HomeRecommendBean> recommendList;
	private RequestQueue queue;
	private ImageLoader loader;
	private GetParamsUtil getUtil;
	private CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homepage, container, false);
		initComponent();
		getLocation();
		// 已选过城市时直接加载分类和推荐
		if (!"".equals(getUtil.getEntry())) {
			getData();
		}
		return view;
	}

	private void initComponent() {
		getUtil = new GetParamsUtil(getActivity());
		tvCitySelect = (TextView) view.findViewById(R.id.tv_cityselect);
		llHotCity = (LinearLayout) view.findViewById(R.id.ll_hotcity);
		gvHotCity = (GridView) view.findViewById(R.id.gv_hotcity);
		gvFunction = (GridView) view.findViewById(R.id.gv_function);
		gvRecommend = (GridView) view.findViewById(R.id.gv_recommend);
		etSearchKey = (EditText) view.findViewById(R.id.et_search_key);
		ivSearch = (ImageView) view.findViewById(R.id.iv_search);
		tvCitySelect.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		// When no city is stored, the label keeps the default text from the layout.
		if (!"".equals(getUtil.getCity())) {
			tvCitySelect.setText(getUtil.getCity());
		}
		queue = Volley.newRequestQueue(getActivity());
		loader = new ImageLoader(queue, new NewsImageCache());
		dialog = CustomProgressDialog.createDialog(getActivity());

		gvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes topCityList directly, which is the same list the adapter was
				// built from.
				chooseCity(topCityList.get(position));
			}
		});
		gvFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 美食(分类1)进入美食列表，其余进入行业列表
				HomeIndustryBean bean = industryList.get(position);
				Intent intent;
				// The id is compared as a string. Other ids must parse as int because the extra is
				// an int; for example, id "7" becomes cateId 7.
				if ("1".equals(bean.getId())) {
					intent = new Intent(getActivity(), Food.class);
				} else {
					intent = new Intent(getActivity(), IndustryListActivity.class);
					intent.putExtra("cateId", Integer.parseInt(bean.getId()));
				}
				startActivity(intent);
			}
		});
		gvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ShopDetail.class);
				// The merchant id is passed to ShopDetail under the key "id".
				intent.putExtra("id", recommendList.get(position).getMerchant_id());
				startActivity(intent);
			}
		});
	}

	/** 取手机最近一次的位置，存入 mylocation 和 StaticData */
	private void getLocation() {
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix is preferred, and the network position is used only when GPS has none. With
		// neither, StaticData and "mylocation" keep their earlier values.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			StaticData.latitude = location.getLatitude();
			StaticData.longitude = location.getLongitude();
			SharedPreferences.Editor editor = getActivity().getSharedPreferences("mylocation", Context.MODE_PRIVATE).edit();
			// Coordinates are stored as strings by concatenation; for example, 31.2 becomes
			// "31.2".
			editor.putString("latitude", location.getLatitude() + "");
			editor.putString("longitude", location.getLongitude() + "");
			editor.commit();
		}
	}

	/** 选定城市：保存城市、城市id和接口入口 */
	private void chooseCity(CityBean cityBean) {
		// The city field goes through Base64.decode, and the bytes become a String in the platform
		// default charset.
		String city = new String(Base64.decode(cityBean.getCity()));
		SharedPreferences.Editor editor = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
		editor.putString("city", city);
		editor.putString("city_id", cityBean.getCity_id() + "");
		editor.putString("entry", cityBean.getLoc_entry());
		editor.commit();
		StaticData.city = city;
		// The same values are copied into StaticData so this process sees the new city without
		// reading the preferences again.
		StaticData.city_id = cityBean.getCity_id() + "";
		StaticData.entry = cityBean.getLoc_entry();
		tvCitySelect.setText(city);
		// The panel is hidden after a pick, and categories and recommendations then reload for the
		// new entry.
		llHotCity.setVisibility(View.GONE);
		getData();
	}

	private void getData() {
		// The two requests run independently. Neither waits for the other, and neither shows the
		// progress dialog.
		getIndustry();
		getRecommend();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cityselect:
			// There are three cases: if the panel is visible it is hidden; if it is hidden and
			// cities are cached it is shown; if it is hidden and the list is empty, the cities are
			// fetched and a successful fetch shows the panel.
			if (llHotCity.getVisibility() == View.VISIBLE) {
				llHotCity.setVisibility(View.GONE);
			} else if (topCityList.size() > 0) {
				llHotCity.setVisibility(View.VISIBLE);
			} else {
				getCitys();
			}
			break;
		case R.id.iv_search://搜索
			Intent intent = new Intent(getActivity(), Food.class);
			// Search always opens Food and passes the trimmed key, even when it is empty.
			intent.putExtra("searchKey", etSearchKey.getText().toString().trim());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 热门城市 */
	private void getCitys() {
		if (!PublicMethod.checkNetwork(getActivity())) {
			PublicMethod.toast(getActivity(), StaticData.netConnectError);
			return;
		}
		dialog.show();
		// This URL is a fixed constant rather than built from the stored entry, so the list can
		// load before any city is chosen.
		StringRequest request = new StringRequest(AppConstant.CITYS, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("城市列表response = " + response);
				dialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.getString("status"))) {
						// 只列出热门(top)城市
						for (CityBean bean : JSONArray.parseArray(obj.getString("info"), CityBean.class)) {
							// Only entries with top == 1 are kept. For example, cities with top
							// values 1, 0 and 1 fill the panel with two cities.
							if (1 == bean.getTop()) {
								topCityList.add(bean);
							}
						}
						gvHotCity.setAdapter(new HotCitiesGvAdapter(getActivity(), topCityList));
						llHotCity.setVisibility(View.VISIBLE);
					} else {
						PublicMethod.toast(getActivity(), StaticData.dataError);
					}
				} catch (JSONException e) {
					PublicMethod.toast(getActivity(), StaticData.dataError);
				}
			}
		}, createMyReqErrorListener());
		queue.add(request);
	}

	/** 行业分类 */
	private void getIndustry() {
		// SHOP_TYPE is also a fixed URL. A status other than "1" is ignored here without a toast,
		// unlike getCitys.
		StringRequest request = new StringRequest(AppConstant.SHOP_TYPE, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogMsg.i("行业分类response = " + response);
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.getString("status"))) {
						industryList = JSONArray.parseArray(obj.getString("info"), HomeIndustryBean.class);
						gvFunction.setAdapter(new HomeIndustryAdapter(getActivity(), industryList, loader));
					}
				} catch (JSONException e) {
					PublicMethod.toast(getActivity(), StaticData.dataError);
				}
			}
		}, createMyReqErrorListener());
		queue.add(request);
	}

	/** 推荐商户，post请求当前城市入口 */
	private void getRecommend() {
		Map<String, String> map = new HashMap<String, String>();
		// The body asks for page 1 with 4 recommended merchants of type 1 in the user's center, so
		// the grid shows at most what one such page returns.
		map.put("merchant_type", "1");
		map.put("center_id", getUtil.getCenterId());
		map.put("recommend", "1");
		map.put("page", "1");
		map.put("number", "4");
		JSONObject jsonObject = new JSONObject(map);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getUtil.getEntry() + "/merchant/list", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogMsg.i("推荐商户response = " + response);
						try {
							String result = new JSONObject(response.getString("info")).getString("result");
							// The grid is updated only when result is "0" and "data" is present.
							// Otherwise it keeps its current adapter, and no toast is shown.
							if ("0".equals(result) && response.has("data")) {
								recommendList = JSONArray.parseArray(response.getString("data"), HomeRecommendBean.class);
								DisplayMetrics dm = new DisplayMetrics();
								// The screen width in pixels is passed to the adapter together
								// with the list and the loader.
								getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
								gvRecommend.setAdapter(new HomeRecommendAdapter(getActivity(), recommendList, loader, dm.widthPixels));
							}
						} catch (JSONException e) {
							PublicMethod.toast(getActivity(), StaticData.dataError);
						}
					}
				}, createMyReqErrorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> head = new HashMap<String, String>();
				// The header has the same "1.0|token|seconds" format as the other POST requests;
				// the seconds are milliseconds divided by 1000.
				head.put("user-agent", "1.0|" + getUtil.getToken() + "|" + System.currentTimeMillis() / 1000);
				return head;
			}
		};
		queue.add(request);
	}

	/**
	 * getIndustry and getRecommend also use this listener even though they never show the dialog,
	 * so their errors also dismiss it if a getCitys request is running.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				PublicMethod.toastError(getActivity(), error);
			}
		};
	}
}

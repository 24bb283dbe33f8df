/*
 * Shows a paged list of food merchants fetched by POST from the server's merchant list endpoint,
 * with three sort filters (taste, speed, serve) and a keyword search in a full-screen popup.
 * onCreate builds the views and the popup, then asks for page 1. Filter taps, search,
 * pull-to-refresh, load-more and footer taps all go through getShopListDataPost, using the shared
 * state in curPage, cur_Type, searchKey and isFirstLoad. The success listener fills the shared
 * shopArray and either attaches a new adapter or notifies the current one. The error listener
 * steps curPage back. Every request is tagged with the activity so onDestroy can cancel whatever
 * is still pending.
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.ShopListAdapter;
import com.JalsaZa.bean.ShopItem;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.HttpUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;

/**
 * @category 主页_美食Activity
 *
 */

public class Food extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private PopupWindow mPopupWindow;
	private int width;
	private RelativeLayout rlTasteFilter , rlSpeedFilter , rlServiceFilter;
	private LinearLayout llBackPage , llSearchButton,llSearchStart;
	/**
	 * These values are sent as the request's "type" parameter; switchFilter matches them by the
	 * same literal strings.
	 */
	private String STR_TASTE = "taste" ,STR_SPEED = "speed" ,STR_SERVE = "serve";
	private String cur_Type = STR_TASTE;
	private ImageView ivTop;
	private XListView lvShopList;
	private ShopListAdapter adapter;
	private List<ShopItem> shopArray;
	private CustomProgressDialog dialog ;
	private TextView tvMyLocation;
	private RequestQueue queue;
	private ImageLoader loader;
	private EditText etSearchKey;
	/**
	 * One-based page index: raised by onLoadMore, and reset to 1 by filter changes, search and
	 * refresh.
	 */
	private int curPage = 1;
	/**
	 * Page size, sent as the "number" parameter; it is kept as a String because the request body
	 * is built from a String map.
	 */
	private String number = "8";
	private Drawable lineGreen, lineGrey;
	/**
	 * After switchFilter, exactly one flag is true; taste starts true to match cur_Type and the
	 * grey highlight set in initComponent.
	 */
	private boolean curTaste = true ,curSpeed = false , curServe = false;
	
	private String searchKey = "";
	private GetParamsUtil getUtil;
	/**
	 * True means the next successful response creates and attaches a new adapter instead of
	 * notifying the existing one.
	 */
	private boolean isFirstLoad=true;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the tag set on each request, so pending list requests are dropped and their
		// listeners do not run on a finished activity.
		queue.cancelAll(this);
		queue.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food);
		initComponent();
		initPopupWindow();
		// curPage is 1 here, so the first request asks for page "1" with the taste type.
		getShopListDataPost(cur_Type, curPage+"", number);
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		llSearchButton = (LinearLayout) findViewById(R.id.ll_search);
		llSearchButton.setOnClickListener(this);
		rlTasteFilter = (RelativeLayout) findViewById(R.id.rl_taste_filter);
		rlSpeedFilter = (RelativeLayout) findViewById(R.id.rl_speed_filter);
		rlServiceFilter = (RelativeLayout) findViewById(R.id.rl_service_filter);
		ivTop = (ImageView) findViewById(R.id.iv_top);
		getUtil = new GetParamsUtil(this);
		// Without this extra, searchKey is null until a search in the popup sets it; it is sent as
		// the "keyword" parameter.
		searchKey = getIntent().getStringExtra("searchKey");
		
		width = getSharedPreferences("display", Activity.MODE_PRIVATE).getInt("width", 0);
		lvShopList = (XListView) findViewById(R.id.lv_shoplist);
		lvShopList.setXListViewListener(this);
		lvShopList.setPullLoadEnable(true);
		lvShopList.setPullRefreshEnable(true);
		tvMyLocation = (TextView) findViewById(R.id.tv_mylocation);
		tvMyLocation.setText(StaticData.addressStr);
		lvShopList.setOnItemClickListener(Food.this);
		rlTasteFilter.setOnClickListener(this);
		rlSpeedFilter.setOnClickListener(this);
		rlServiceFilter.setOnClickListener(this);
		rlTasteFilter.setBackgroundColor(Color.parseColor("#D1D1D1"));
		
		lineGreen = getResources().getDrawable(R.drawable.icon_arraw_down_greeen);
		lineGreen.setBounds(0, 0, lineGreen.getMinimumWidth(), lineGreen.getMinimumHeight());
		lineGrey = getResources().getDrawable(R.drawable.icon_arraw_down_grey);
		lineGrey.setBounds(0, 0, lineGrey.getMinimumWidth(), lineGrey.getMinimumHeight());
		shopArray = new ArrayList<ShopItem>();
		dialog = CustomProgressDialog.createDialog(Food.this);
		// One queue serves both the list requests and the image loader handed to each adapter.
		queue = Volley.newRequestQueue(this);
		loader = new ImageLoader(queue,new NewsImageCache());
		StaticData.category_id="1";
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage://返回
			Food.this.finish();
			break;
		case R.id.ll_search://搜索
			// The popup is full-screen and focusable, so it covers the list until a response
			// dismisses it or back is pressed.
			mPopupWindow.showAsDropDown(ivTop);//在指定控件下弹出pw视图
			break;
		case R.id.rl_taste_filter://口味过滤
			// Tapping the filter that is already active sends no request; each of the three filter
			// cases follows this same reset-then-fetch pattern.
			if(!curTaste){
				cur_Type = STR_TASTE;
				shopArray.clear();
				curPage = 1;
				isFirstLoad=true;
				getShopListDataPost(cur_Type, "1", number);
				switchFilter(STR_TASTE);
			}
			break;
		case R.id.rl_speed_filter://配送速度过滤
			
			if(!curSpeed){
				cur_Type = STR_SPEED;
				shopArray.clear();
				curPage = 1;
				isFirstLoad=true;
				getShopListDataPost(cur_Type,"1", number);
				switchFilter(STR_SPEED);
			}
			break;
		case R.id.rl_service_filter://服务过滤
			
			if(!curServe){
				cur_Type = STR_SERVE;
				shopArray.clear();
				curPage = 1;
				isFirstLoad=true;
				getShopListDataPost(cur_Type, "1", number);
				switchFilter(STR_SERVE);
			}
			break;
		case R.id.ll_search_start://开始搜索
			// The search request always uses the taste type and leaves cur_Type and the highlight
			// unchanged; later refresh and load-more use cur_Type with the new keyword.
			searchKey = etSearchKey.getText().toString().trim();
			shopArray.clear();
			curPage = 1;
			isFirstLoad=true;
			getShopListDataPost(STR_TASTE,"1",number);

			break;
		default:
			break;
		}
	}

	/**
	 * Sets the three flags and backgrounds so that only the chosen filter is grey; a type matching
	 * none of the three literals changes nothing.
	 */
	private void switchFilter(String type){
		if("taste".equals(type)){
			curTaste = true;curSpeed = false;curServe = false;
			//筛选过滤
			rlTasteFilter.setBackgroundColor(Color.parseColor("#D1D1D1"));
			rlSpeedFilter.setBackgroundColor(Color.parseColor("#FFFFFF"));
			rlServiceFilter.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
		}else if("speed".equals(type)){
			curTaste = false;curSpeed = true;curServe = false;
			//筛选过滤
			rlTasteFilter.setBackgroundColor(Color.parseColor("#FFFFFF"));
			rlSpeedFilter.setBackgroundColor(Color.parseColor("#D1D1D1"));
			rlServiceFilter.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}else if("serve".equals(type)){
			curTaste = false;curSpeed = false;curServe = true;
			//筛选过滤
			rlTasteFilter.setBackgroundColor(Color.parseColor("#FFFFFF"));
			rlSpeedFilter.setBackgroundColor(Color.parseColor("#FFFFFF"));
			rlServiceFilter.setBackgroundColor(Color.parseColor("#D1D1D1"));
		}
	}
	
	/**
	 * 初始化pw
	 */
	private void initPopupWindow() {
		// PopupWindow浮动下拉框布局
		View popView = LayoutInflater.from(Food.this).inflate(R.layout.popupwindow_search_home, null);
		LinearLayout llBackWindow = (LinearLayout) popView.findViewById(R.id.ll_backwindow);
		llSearchStart = (LinearLayout) popView.findViewById(R.id.ll_search_start);
		llSearchStart.setOnClickListener(this);
		LinearLayout layout = (LinearLayout) popView.findViewById(R.id.ll_history);
		ListView view = (ListView) popView.findViewById(R.id.lv_searchlists);
		TextView tvNotice = (TextView) popView.findViewById(R.id.tv_notice);
		etSearchKey = (EditText) popView.findViewById(R.id.et_search_key);
		tvNotice.setOnClickListener(this);
		llBackWindow.setOnClickListener(this);
		llSearchStart.setOnClickListener(this);
		//强制显示软键盘
	    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
        imm.showSoftInput(etSearchKey, InputMethodManager.SHOW_FORCED);
        //获取屏幕的高宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;//屏幕宽度
        int height = dm.heightPixels;//屏幕高度
		// Width and height come from the display metrics just read, so the popup fills the screen;
		// the true argument makes it focusable so the EditText can take input.
		mPopupWindow = new PopupWindow(popView, width, height,true);
		// 要为popWindow设置一个背景才有效，作用是下拉框显示后点击手机回退键来取消下拉框
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	/**
	 * 获得店铺列表数据，post请求
	 * @param page 页码
	 * @param number 每页显示个数
	 */
	private void getShopListDataPost(String type , String page , String number){
		// Every value is a String, so the serialized body carries numbers as text, for example
		// "page":"2".
		Map<String, String> map = new HashMap<String, String>();
		map.put("merchant_type", "1");
		map.put("center_id", getUtil.getCenterId());
		map.put("type", type);
		map.put("page", page+"");
		map.put("number", number+"");
		map.put("keyword", searchKey);
		// The map is serialized with fastjson and then re-parsed into an org.json object, because
		// Volley's JsonObjectRequest takes an org.json body; if parsing fails, jsonObject stays
		// null.
		String jsonString = JSONObject.toJSONString(map);
		String curUrl =PublicMethod.getEntry(Food.this)+"/merchant/list";
		LogMsg.i("店铺列表curUrl = "+curUrl+",jsonString = "+jsonString);
		org.json.JSONObject jsonObject = null;
		 try {
		 jsonObject = new org.json.JSONObject(jsonString);
		 } catch (JSONException e) {
		 e.printStackTrace();
		 }
		// Shown for each request and dismissed by both the success and the error listener.
		dialog.show();
		JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST,curUrl,jsonObject,
				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(org.json.JSONObject response) {
						LogMsg.i("店铺列表response = "+response.toString());
						try {
							// "info" is itself a JSON string whose "result" of "0" marks success;
							// "data" is a JSON array string parsed into ShopItem rows.
							String info = response.getString("info");
							org.json.JSONObject infoObject = new org.json.JSONObject(info);
							String result = infoObject.getString("result");
							if("0".equals(result)){
								if(response.has("data")){
									String data = response.getString("data");
									List<ShopItem> parseArray = JSONArray.parseArray(data, ShopItem.class);
									// A refresh keeps the old rows until page 1 arrives.
									if(curPage==1){
										shopArray.clear();
									}
									shopArray.addAll(parseArray);
									// The list adapter is made and attached only on the first response
									// after a reset; later pages notify that attached adapter. Filter
									// switches and a search set isFirstLoad back to true, so their
									// first page attaches a fresh adapter.
									if(isFirstLoad){
										adapter = new ShopListAdapter(shopArray, Food.this,loader);
										lvShopList.setAdapter(adapter);
										isFirstLoad=false;
									}else{
										adapter.notifyDataSetChanged();
									}
									
								}else{
									// When "data" is missing, curPage keeps its advanced value, so
									// the next load-more asks for the page after it.
									PublicMethod.toast(Food.this, "没有更多数据！");

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The popup is closed after any answer from the server, including a
						// non-zero result or a JSON error, so a search popup closes once results
						// return.
						if(mPopupWindow.isShowing()){
							mPopupWindow.dismiss();
						}
						dialog.dismiss();
					}
				}, createMyReqErrorListener()){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> head = new HashMap<String, String>();
				// The header value is "1.0|token|seconds"; for example, 12345678 ms gives 12345 as
				// the seconds field.
				head.put("user-agent", "1.0|" + StaticData.token + "|"
						+ System.currentTimeMillis() / 1000);
				return head;
			} 
		};
			// The tag is what lets queue.cancelAll(this) in onDestroy find this request.
			request.setTag(this);
			queue.add(request);			
	}

	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or HTTP error the progress dialog is closed and the list stays as it
				// was; a failed next page puts curPage back, so the next load asks for it again.
				if(curPage>1){
					curPage--;
				}
				dialog.dismiss();
			}
		};
	}

	/**
	 * Runs HttpUtil.getString on its first argument with "post" off the main thread, then only
	 * logs the result on the UI thread.
	 */
	class MyTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return HttpUtil.getString(params[0],"post");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogMsg.i("result = "+result);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(Food.this, ShopDetail.class);

		// Row 0 of the list is taken by the list's header, so the shop at row p is shopArray[p-1];
		// tapping the header does nothing.
		// A row past the last shop is the footer, and tapping it loads the next page.
		if(position==0){
			return;
		}
		// With 8 shops, positions 1 to 8 map to shopArray[0] to shopArray[7], and position 9 is
		// the footer.
		if(position<=shopArray.size()){
			String shopId = shopArray.get(position-1).getMerchant_id();
			intent.putExtra("id", shopId);
			startActivity(intent);
		}else{
			onLoadMore();
		}
		
	}
	
	/**
	 * This runs right after a request is queued, not when the response arrives, so the pull
	 * indicators stop before the data is in.
	 */
	private void onLoad() {
		lvShopList.stopRefresh();
		lvShopList.stopLoadMore();
		lvShopList.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {	
		// The rows are replaced when page 1 arrives, so a failed refresh keeps them.
		curPage = 1;
		// isFirstLoad is left as it is, so a refresh's page 1 is cleared and refilled into the
		// current adapter and shown with notifyDataSetChanged.
		getShopListDataPost(cur_Type, curPage+"", number);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		
		// For example, curPage goes from 1 to 2 and page "2" is requested; if that request fails,
		// the error listener sets curPage back to 1.
		curPage++;
		getShopListDataPost(cur_Type, curPage+"", number);
		onLoad();
	}	

}

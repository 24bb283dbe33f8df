/*
 * Lists the merchants of one category in a paged, pull-to-refresh XListView, fetched with Volley.
 * The category id comes from the launching Intent and decides the title, the request body and
 * whether a fixed movie or car header row is added. getData posts the page and page size. The
 * success listener parses rows with fastjson into shopArray and attaches or notifies the adapter,
 * and the error listener rolls curPage back. curPage, isFirstLoad, notLoad and headerCount are
 * shared between the refresh and load-more callbacks and the response listeners, which Volley runs
 * on the main thread.
 */
package com.JalsaZa.activity.homepage.industry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.adapter.IndustryShoplistAdapter;
import com.JalsaZa.bean.IndustryHomeBean;
import com.JalsaZa.custom.CustomProgressDialog;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;

/**
 * 行业详细列表(展示的是分类的所有商户的信息)
 * 
 */
public class IndustryListActivity extends Activity implements OnClickListener,
		IXListViewListener {
	private LinearLayout llBackpage;
	private TextView tvTitle;
	private XListView lvShoplist;
	/**
	 * Category id from the cateId extra, 1 when the extra is missing; it is also sent as
	 * merchant_type.
	 */
	private int cateId;
	/**
	 * Owned by this activity and handed to the adapter, so it is cleared and appended in place,
	 * never replaced.
	 */
	private List<IndustryHomeBean> shopArray;
	private IndustryShoplistAdapter adapter;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private View movieView;
	private View carView;
	private CustomProgressDialog dialog;
	/**
	 * Page last requested; onLoadMore raises it before asking, and a failure lowers it again, but
	 * never below 1.
	 */
	private int curPage = 1;
	/**
	 * Page size sent as the number field on every request.
	 */
	private String number = "8";
	/**
	 * True until the first response with data creates and attaches the adapter.
	 */
	private boolean isFirstLoad = true;
	/**
	 * True until a header row has been added, so at most one is ever added.
	 */
	private boolean notLoad = true;
	private int headerCount = 1; // 列表头部视图的数量,用于由点击的position换算数据下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industrylist);
		initComponent();
	}

	/**
	 * Order matters: tvTitle must exist before initTitle, the header views must be built before
	 * any response can add them, and queue and dialog must exist before getData uses them.
	 */
	private void initComponent() {
		llBackpage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackpage.setOnClickListener(this);

		lvShoplist = (XListView) findViewById(R.id.lv_shoplists);
		lvShoplist.setXListViewListener(this);

		shopArray = new ArrayList<IndustryHomeBean>();
		paramsUtil = new GetParamsUtil(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		cateId = getIntent().getIntExtra("cateId", 1);
		initTitle(cateId);
		
		initMovieView();
		initCarView();
		
		queue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(queue, new NewsImageCache());
		
		dialog = CustomProgressDialog.createDialog(this);
		// The first load asks for page 1, matching curPage's starting value.
		getData(cateId + "", "1", number);
	}

	// 请求网络数据
	@SuppressWarnings("deprecation")
	private void getData(String cateId, String page, String num) {
		// The body is built as a map, serialised by fastjson and parsed again into an org.json
		// object, the type JsonObjectRequest takes. Every value is a string, and type is always
		// sent empty.
		Map<String, String> map = new HashMap<String, String>();
		map.put("merchant_type", "" + cateId);
		map.put("center_id", paramsUtil.getCenterId());
		map.put("type", "");
		map.put("page", page);
		map.put("number", num);
		String jsonString = JSONObject.toJSONString(map);
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a network only a toast is shown, no request is queued and a next page is asked
		// for again on the next load.
		if (PublicMethod.checkNetwork(this)) {
			// Posts to the entry URL plus /merchant/list; the listeners created below handle the
			// reply or the error.
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST, paramsUtil.getEntry()+ "/merchant/list",
					jsonObject, createMyJsonReqSuccessListener(),
					createMyJsonReqErrorListener()) {
				// 请求头携带版本号、token和时间戳(秒)
				public Map<String, String> getHeaders() 
						throws AuthFailureError {
					// Example: token abc at second 1234567 gives the header value 1.0|abc|1234567.
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent", "1.0|" + paramsUtil.getToken() + "|"
							+ (System.currentTimeMillis() / 1000));
					return head;
				}
			};
			// The dialog is shown only when a request is really queued, so each show is paired
			// with the dismiss in one of the two listeners.
			dialog.show();
			queue.add(request);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
			if (curPage > 1) {
				curPage--;
			}
		}
	}

	/**
	 * Builds the fixed movie header row from the shop item layout with local text and icon. It is
	 * attached only later, by the success listener, when cateId is 6, and a tap on it opens
	 * GotoMovie.
	 */
	private void initMovieView() {
		movieView = LayoutInflater.from(this).inflate(R.layout.item_industry_list2, null);
		ImageView ivShopimg = (ImageView) movieView.findViewById(R.id.iv_shopimg);
		TextView tvShopName = (TextView) movieView.findViewById(R.id.tv_shopname);
		TextView tvOpentime = (TextView) movieView.findViewById(R.id.tv_opentime);
		TextView tvAddress = (TextView) movieView.findViewById(R.id.tv_address);
		TextView tvLength = (TextView) movieView.findViewById(R.id.tv_length);

		ivShopimg.setImageResource(R.drawable.icon_movie);
		tvShopName.setText("格瓦拉电影");
		tvOpentime.setText("营业时间:10:00-00:00");
		tvAddress.setText("示例市示例区示例路1号");
		
		movieView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndustryListActivity.this, GotoMovie.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Same as initMovieView, but for category 9, and a tap opens CarService.
	 */
	private void initCarView() {
		carView = LayoutInflater.from(this).inflate(R.layout.item_industry_list2, null);
		ImageView ivShopimg = (ImageView) carView.findViewById(R.id.iv_shopimg);
		TextView tvShopName = (TextView) carView.findViewById(R.id.tv_shopname);
		TextView tvOpentime = (TextView) carView.findViewById(R.id.tv_opentime);
		TextView tvAddress = (TextView) carView.findViewById(R.id.tv_address);
		TextView tvLength = (TextView) carView.findViewById(R.id.tv_length);

		ivShopimg.setImageResource(R.drawable.kuantuqiche);
		tvShopName.setText("宽途汽车");
		tvOpentime.setText("营业时间:10:00-21:00");
		tvAddress.setText("示例市示例区示例路1号");
		
		carView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndustryListActivity.this, CarService.class);
				startActivity(intent);
			}
		});
	}
	
	// 成功返回数据
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener() {
		// Expects an info string holding JSON with an integer result, where 0 means success, plus
		// an optional data string holding the merchant array. A JSONException is only printed, and
		// the dismiss after the try runs on both that path and the normal one.
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("行业类表response = " + response);
				try {
					// info is itself a JSON string, so it is parsed a second time.
					String info = response.getString("info");
					org.json.JSONObject infoObject = new org.json.JSONObject(info);
					int result = infoObject.getInt("result");
					if (0 == result) {
						// notLoad lets the fixed header go in only once, on the first successful
						// response. Later pages and refreshes do not add it again. Only category 6
						// (movie) and category 9 (car) get an extra row, and headerCount moves to 2 so
						// click positions shift by one more.
						if (6 == cateId && notLoad) {
							lvShoplist.addHeaderView(movieView);
							notLoad = false;
							headerCount = 2;
						} else if (9 == cateId && notLoad) {
							lvShoplist.addHeaderView(carView);
							notLoad = false;
							headerCount = 2;
						} 
						// A reply without data means the requested page is empty, and the rows
						// already shown stay as they are.
						if (response.has("data")) {
							String data = response.getString("data");
							// fastjson maps each element of the data array to an IndustryHomeBean.
							List<IndustryHomeBean> parseArray = JSONArray.parseArray(data, IndustryHomeBean.class);
							// A refresh keeps the old rows until page 1 arrives.
							if (curPage == 1) {
								shopArray.clear();
							}
							shopArray.addAll(parseArray);
							// The header is added above, before the first setAdapter. Older
							// Android versions reject addHeaderView once an adapter is set. Later
							// pages only notify the attached adapter instead of re-attaching.
							if (isFirstLoad) {
								adapter = new IndustryShoplistAdapter(shopArray, imageLoader, IndustryListActivity.this);
								lvShoplist.setAdapter(adapter);
								isFirstLoad = false;
							} else {
								adapter.notifyDataSetChanged();
							}
							// The listener is installed again on every page with data. It reads
							// shopArray and headerCount only when tapped, so it sees their current
							// values.
							lvShoplist.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									
									LogMsg.i("您点击的position = "+position);
									// position counts the headerCount rows ahead of the first shop,
									// so the shop index is position - headerCount; a tap on a header
									// row does nothing. The test is the same as
									// position - headerCount < size. Example: headerCount = 2 with 8
									// shops maps positions 2..9 to indexes 0..7, and position 10
									// requests the next page.
									if (position < headerCount) {
										return;
									}
									if (position-headerCount+1<=shopArray.size()) {
										IndustryHomeBean industryHomeBean = shopArray.get(position-headerCount);
										String merchant_id = industryHomeBean.getMerchant_id(); // id
										Intent intent = new Intent(IndustryListActivity.this, IndustryShopdetail.class);
										intent.putExtra("id", merchant_id);
										intent.putExtra("shopdetail", industryHomeBean);
										startActivity(intent);
									}else {
										onLoadMore();
									}
									
								}
							});
						} else {
							// The adapter is detached only when nothing was ever loaded; otherwise
							// the earlier pages stay visible.
							if (shopArray.size() <= 0) {	//当第一次加载无数据时
								lvShoplist.setAdapter(null);
							}
							PublicMethod.toast(IndustryListActivity.this,"没有更多数据！");
						}
					} else {
						// A non-zero result leaves the list and curPage unchanged.
						PublicMethod.toast(IndustryListActivity.this,StaticData.dataError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
	}

	// 返回错误
	private Response.ErrorListener createMyJsonReqErrorListener() {
		// Volley calls this on any failed request, such as a timeout, a lost connection or a
		// non-2xx reply.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				PublicMethod.toast(IndustryListActivity.this,
						StaticData.responseError);
				// A next page that failed is asked for again on the next load.
				if (curPage > 1) {
					curPage--;
				}
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * Only the back row is registered with this listener, so other ids fall through.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		}
	}

	/**
	 * Maps category ids 3 to 10 to title strings; any other id, including the default 1, keeps the
	 * layout's own title.
	 */
	private void initTitle(int id) {
		switch (id) {
		case 3:
			tvTitle.setText(getResources().getString(R.string.industry5));
			break;
		case 4:
			tvTitle.setText(getResources().getString(R.string.industry10));
			break;
		case 5:
			tvTitle.setText(getResources().getString(R.string.industry3));
			break;
		case 6:
			tvTitle.setText(getResources().getString(R.string.industry7));
			break;
		case 7:
			tvTitle.setText(getResources().getString(R.string.industry9));
			break;
		case 8:
			tvTitle.setText(getResources().getString(R.string.industry8));
			break;
		case 9:
			tvTitle.setText(getResources().getString(R.string.industry6));
			break;
		case 10:
			tvTitle.setText(getResources().getString(R.string.industry4));
			break;
		}
	}
	
	/**
	 * Called right after getData, so the list's refresh and load-more indicators stop before the
	 * reply arrives, and the progress dialog covers the wait.
	 */
	private void onLoad() {
		lvShoplist.stopRefresh();
		lvShoplist.stopLoadMore();
		lvShoplist.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Example: after three pages curPage is 3; this queues page 1 and sets curPage to 1, and
		// the reply clears shopArray before adding its rows.
		getData(cateId + "", "1", number);
		// curPage goes back to 1 so the next onLoadMore requests page 2. The old rows are
		// replaced when page 1 arrives, so a failed refresh keeps them.
		curPage = 1;
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Example: with curPage 1 this asks for page 2 with 8 rows. If that fails, the error
		// listener puts curPage back to 1, so the next attempt asks for page 2 again.
		curPage += 1;
		getData(cateId + "", curPage + "", number);
		onLoad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatcher threads, so queued requests are not processed
		// after the activity is gone.
		queue.stop();
	}

}

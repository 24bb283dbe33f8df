/*
 * Shows a five-item service rating screen and sends the user's ratings to the server. Creation
 * wires five rating bars and five bar images, then initData POSTs the center id to getappraise. On
 * a zero result, the five returned scores are appended to list, and each one sets the width of the
 * matching image through setBar. onRatingChanged keeps the user's star counts in num1 to num5. The
 * submit button calls postData only after isEvluateFinish finds all five nonzero; postData sends
 * the ratings to addappraise and closes the screen on success. Both requests share one queue, one
 * header format and one error listener.
 */
package com.JalsaZa.activity.property;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.EvaluationScoreBean;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 服务评价
 *
 */
public class ServerEvaluation extends Activity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private LinearLayout llBackPage;// 标题返回
	private Button btnSubmit;// 提交
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private RatingBar rbEva1, rbEva2, rbEva3, rbEva4, rbEva5;
	private ImageView ivChoose1, ivChoose2, ivChoose3, ivChoose4, ivChoose5;
	private LinearLayout llBar, llBar2, llBar3, llBar4, llBar5;
	private CustomProgressDialog dialog;
	private TextView tvNum1, tvNum2, tvNum3, tvNum4, tvNum5;

	/**
	 * Whole-star ratings from the five bars as last reported by onRatingChanged. Zero means the
	 * item has not been rated yet, and isEvluateFinish treats that as incomplete.
	 */
	private int num1 = 0, num2 = 0, num3 = 0, num4 = 0, num5 = 0;
	/**
	 * Filled by controller's layout listener with llBar's measured height and width, and handed to
	 * setBar along with each bar image.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * The five bar images are kept in the same order as the score list, so score i sizes
	 * imageViews.get(i).
	 */
	private List<ImageView> imageViews;
	/**
	 * Created on the UI thread in the field initializer, so controller's posted Runnable touches
	 * views on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Scores from getappraise in the order one, two, three, four, five. The success listener
	 * appends to this list and never clears it.
	 */
	private List<Integer> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_evaluation);
		initComponent();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley dispatchers created in initComponent, so requests still waiting in the
		// queue are not dispatched after the screen is gone.
		queue.stop();
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {

		// Created here because onCreate runs initComponent before initData, and the getappraise
		// response appends to this list.
		list = new ArrayList<Integer>();

		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		llBackPage.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		paramsUtil = new GetParamsUtil(this);

		ivChoose1 = (ImageView) findViewById(R.id.iv_choose);
		ivChoose2 = (ImageView) findViewById(R.id.iv_choose2);
		ivChoose3 = (ImageView) findViewById(R.id.iv_choose3);
		ivChoose4 = (ImageView) findViewById(R.id.iv_choose4);
		ivChoose5 = (ImageView) findViewById(R.id.iv_choose5);

		llBar = (LinearLayout) findViewById(R.id.ll_bar);
		llBar2 = (LinearLayout) findViewById(R.id.ll_bar2);
		llBar3 = (LinearLayout) findViewById(R.id.ll_bar3);
		llBar4 = (LinearLayout) findViewById(R.id.ll_bar4);
		llBar5 = (LinearLayout) findViewById(R.id.ll_bar5);

		tvNum1 = (TextView) findViewById(R.id.tv_num1);
		tvNum2 = (TextView) findViewById(R.id.tv_num2);
		tvNum3 = (TextView) findViewById(R.id.tv_num3);
		tvNum4 = (TextView) findViewById(R.id.tv_num4);
		tvNum5 = (TextView) findViewById(R.id.tv_num5);

		rbEva1 = (RatingBar) findViewById(R.id.rb_evaluation1);
		rbEva2 = (RatingBar) findViewById(R.id.rb_evaluation2);
		rbEva3 = (RatingBar) findViewById(R.id.rb_evaluation3);
		rbEva4 = (RatingBar) findViewById(R.id.rb_evaluation4);
		rbEva5 = (RatingBar) findViewById(R.id.rb_evaluation5);

		rbEva1.setOnRatingBarChangeListener(this);
		rbEva2.setOnRatingBarChangeListener(this);
		rbEva3.setOnRatingBarChangeListener(this);
		rbEva4.setOnRatingBarChangeListener(this);
		rbEva5.setOnRatingBarChangeListener(this);

		// The queue has to exist before initData runs, because initData adds its request to it.
		queue = Volley.newRequestQueue(this);

		dialog = CustomProgressDialog.createDialog(this);

		imageViews = new ArrayList<ImageView>();
		imageViews.add(ivChoose1);
		imageViews.add(ivChoose2);
		imageViews.add(ivChoose3);
		imageViews.add(ivChoose4);
		imageViews.add(ivChoose5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage: // 标题栏的返回键
			finish();
			break;
		case R.id.btn_submit:
			// A submit with any item unrated sends nothing; the toast inside isEvluateFinish is
			// the only feedback.
			if (isEvluateFinish()) {
				postData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.rb_evaluation1:
			// Casting to int drops any fraction, so a bar reporting 3.5 shows "3" and stores 3.
			// For the first bar, the value is read back from rbEva1 itself, which gives the same
			// rating that was passed in.
			tvNum1.setText((int) rbEva1.getRating() + "");
			num1 = (int) rating;
			break;
		case R.id.rb_evaluation2:
			tvNum2.setText((int) rating + "");
			num2 = (int) rating;
			break;
		case R.id.rb_evaluation3:
			tvNum3.setText((int) rating + "");
			num3 = (int) rating;
			break;
		case R.id.rb_evaluation4:
			tvNum4.setText((int) rating + "");
			num4 = (int) rating;
			break;
		case R.id.rb_evaluation5:
			tvNum5.setText((int) rating + "");
			num5 = (int) rating;
			break;
		default:
			break;
		}
	}

	/**
	 * 获取物业评分
	 */
	private void initData() {
		// This local map shadows the field of the same name, and it only carries the request body.
		Map<String, String> map = new HashMap<String, String>();
		map.put("center_id", paramsUtil.getCenterId());
		// The body is serialised with fastjson and re-parsed into org.json because
		// JsonObjectRequest takes an org.json object. If re-parsing fails, null goes out as the
		// body.
		String jsonString = JSONObject.toJSONString(map);
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// When offline, the user gets a toast and no request is queued.
		if (PublicMethod.checkNetwork(this)) {
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry() + "/property/getappraise", jsonObject,
					createMyJsonReqSuccessListener1(),
					createMyJsonReqErrorListener()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					// Header value is "1.0|<token>|<seconds>". The millisecond clock is divided by
					// 1000 with integer division, so 1234567890 ms becomes 1234567.
					head.put("user-agent",
							"1.0|" + paramsUtil.getToken() + "|"
									+ System.currentTimeMillis()
									/ 1000);
					return head;
				}
			};
			queue.add(jsonObjectRequest);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	/**
	 * 设置星级评分柱状条的长度
	 * 
	 * @param map
	 * @param iv
	 */
	public void setBar(Map<String, Object> map, ImageView iv, int stars) {
		// Width is 253 × stars / 5 pixels, and the multiplication comes first so integer division
		// loses less. For example, 3 stars give 759 / 5 = 151, 5 stars give 253 and 0 stars give
		// 0. Height fills the parent.
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ( 253 * stars) / 5;
		iv.setLayoutParams(lp);
	}

	/**
	 * 解析接口
	 */
	public List<Integer> json(String json) {
		// Reads the keys in a fixed order. If a key is missing, the exception stops the reads, so
		// the list holds only the earlier scores; a missing "three" leaves two entries.
		List<Integer> mList = new ArrayList<Integer>();
		org.json.JSONObject object;
		try {
			object = new org.json.JSONObject(json);
			mList.add(object.getInt("one"));
			mList.add(object.getInt("two"));
			mList.add(object.getInt("three"));
			mList.add(object.getInt("four"));
			mList.add(object.getInt("five"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 解析出物业服务商获取物业评价
	 * 
	 * @param json
	 */
	public String jsonCenter(String json) {
		// Takes center_id from the element at index 1 of "info", which is the second element. The
		// result stays null if parsing fails or the array has fewer than two elements.
		String center_id = null;
		org.json.JSONObject jsonObject;
		try {
			jsonObject = new org.json.JSONObject(json);
			org.json.JSONArray jsonArray = jsonObject.getJSONArray("info");
			org.json.JSONObject jsonObject2 = jsonArray.getJSONObject(1);
			center_id = jsonObject2.getString("center_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return center_id;
	}

	/**
	 * 获取控件的长度,设置星级评论
	 */
	public void controller() {
		// Waits for a layout pass so llBar has real dimensions before they are stored in map.
		ViewTreeObserver vto = llBar.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removed on the first callback, so the measuring and bar sizing happen once
				// rather than on every later layout.
				llBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				map.put("height", llBar.getHeight());
				map.put("width", llBar.getWidth());
				// Sizing is posted to the handler so it runs after the current layout pass. An
				// empty score list sizes nothing.
				handler.post(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < list.size(); i++) {
							setBar(map, imageViews.get(i), list.get(i));
						}
					}
				});
			}
		});
	}

	/**
	 * 获取用户属性
	 */
	public String getUserId_2() {
		// Reads the "userinfo" preferences and returns null when no id was stored.
		SharedPreferences preferences = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return preferences.getString("id", null);
	}

	public String getUserPhoneNumber() {
		SharedPreferences preferences = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		return preferences.getString("phone", null);
	}

	/**
	 * 提交评价
	 */
	private void postData() {
		// Each rating goes into the body as a decimal string under the keys one to five, next to
		// the user id, phone and center id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("suid", paramsUtil.getUserId());
		map.put("mobile_phone", paramsUtil.getPhone());
		// The literal "json" is sent as real_name.
		map.put("real_name", "json");
		map.put("center_id", paramsUtil.getCenterId());
		map.put("one", num1 + "");
		map.put("two", num2 + "");
		map.put("three", num3 + "");
		map.put("four", num4 + "");
		map.put("five", num5 + "");
		String jsonString = JSONObject.toJSONString(map);
		org.json.JSONObject jsonObject = null;
		try {
			jsonObject = new org.json.JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (PublicMethod.checkNetwork(this)) {
			// The dialog is shown only once a request is about to be queued. The success and error
			// listeners both dismiss it.
			dialog.show();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
					Method.POST, paramsUtil.getEntry() + "/property/addappraise", jsonObject,
					createMyJsonReqSuccessListener(),
					createMyJsonReqErrorListener()) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> head = new HashMap<String, String>();
					head.put("user-agent",
							"1.0|" + paramsUtil.getToken() + "|"
									+ System.currentTimeMillis()
									/ 1000);
					return head;
				}
			};
			queue.add(jsonObjectRequest);
		} else {
			PublicMethod.toast(this, StaticData.netConnectError);
		}
	}

	/**
	 * 提交解析
	 */
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				try {
					// "info" holds a JSON string that is parsed a second time, and a result of 0
					// counts as success.
					String info = response.getString("info");
					org.json.JSONObject jsonResult = new org.json.JSONObject(info);
					int result = jsonResult.getInt("result");
					if (result == 0) {
						PublicMethod.toast(ServerEvaluation.this, "评价成功，谢谢！");
						// The screen is closed only on success. Any other result leaves it open
						// with the dataError toast, so the user can try again.
						finish();
					} else {
						PublicMethod
								.toast(ServerEvaluation.this, StaticData.dataError);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					PublicMethod.toast(ServerEvaluation.this, StaticData.dataError);
				}
				// Reached after success, a nonzero result or a parse error, so the dialog closes
				// on every outcome.
				dialog.dismiss();
			}
		};
	}

	/**
	 * 获取评价解析
	 */
	private Response.Listener<org.json.JSONObject> createMyJsonReqSuccessListener1() {
		return new Response.Listener<org.json.JSONObject>() {
			@Override
			public void onResponse(org.json.JSONObject response) {
				LogMsg.i("获取物业评分response = " + response);
				try {
					String info = response.getString("info");
					org.json.JSONObject jsonResult = new org.json.JSONObject(info);
					int result = jsonResult.getInt("result");
					if (result == 0) {
						// fastjson maps "data" onto EvaluationScoreBean, and its five getters are
						// appended in the order that matches imageViews.
						String data = response.getString("data");
						EvaluationScoreBean scoreBean = JSONObject.parseObject(data, EvaluationScoreBean.class);
						list.add(scoreBean.getOne());
						list.add(scoreBean.getTwo());
						list.add(scoreBean.getThree());
						list.add(scoreBean.getFour());
						list.add(scoreBean.getFive());
						// Bars are sized straight away with the sizes already in the layout, which
						// does not rely on controller having measured llBar.
						for(int i = 0; i < list.size(); i ++) {
							setBar(map, imageViews.get(i), list.get(i));
						}
					} else {
						PublicMethod
								.toast(ServerEvaluation.this, StaticData.dataError);
					}
				} catch (JSONException e) {
					// A parse failure only logs, with no toast, and the bars keep their layout
					// sizes.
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
				// Shared by getappraise and addappraise, so either failure shows the same
				// responseError toast.
				PublicMethod.toast(ServerEvaluation.this, StaticData.responseError);
				dialog.dismiss();
			}

		};
	}

	/**
	 * 是否五项全部评分
	 */
	private boolean isEvluateFinish() {
		boolean flag;
		// Any item still at 0 blocks submission, because onRatingChanged is the only place these
		// fields become nonzero.
		if (num1 == 0 || num2 == 0 || num3 == 0 || num4 == 0 || num5 == 0) {
			flag = false;
			PublicMethod.toast(this, "请您评价完所有选项后再提交，谢谢！");
		} else {
			flag = true;
		}
		return flag;
	}
}

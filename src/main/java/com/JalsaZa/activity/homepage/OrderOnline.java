/*
 * Collects a table booking (name, phone, sex, party size, hall or private room, table count and
 * date-time) and posts it as form fields. Taps on the choice labels set the sex and type strings
 * and recolour the pair; the time label opens a date picker and then a time picker, both writing
 * into one Calendar. submit checks name and phone, then sends everything, the Calendar as whole
 * seconds since the epoch, and closes the screen when status is "1".
 */
package com.JalsaZa.activity.homepage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.JalsaZa.R;
import com.JalsaZa.custom.CustomProgressDialog;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.GetParamsUtil;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线预订：预订人、性别、电话、人数、散桌或包间、桌数和时间
 */
public class OrderOnline extends Activity implements View.OnClickListener {

	private LinearLayout llBackPage;
	private TextView tvShopName, tvMale, tvFemale, tvHall, tvRoom, tvTime;
	private EditText etName, etPhone, etPersonNum, etTableNum;
	private Button btnSubmit;
	private String shopId, shopName;
	private String sex = "1";// 1 先生，0 女士
	private String type = "1";// 1 散桌，2 包间
	/**
	 * Shared by the pickers and submit; it starts at creation time, and the pickers overwrite
	 * date, hour and minute in place, so the seconds of creation time remain.
	 */
	private Calendar calendar;
	private SimpleDateFormat format;
	private GetParamsUtil paramsUtil;
	private RequestQueue queue;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderonline);
		initComponent();
	}

	private void initComponent() {
		llBackPage = (LinearLayout) findViewById(R.id.ll_backpage);
		llBackPage.setOnClickListener(this);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvMale = (TextView) findViewById(R.id.tv_male);
		tvMale.setOnClickListener(this);
		tvFemale = (TextView) findViewById(R.id.tv_female);
		tvFemale.setOnClickListener(this);
		tvHall = (TextView) findViewById(R.id.tv_hall);
		tvHall.setOnClickListener(this);
		tvRoom = (TextView) findViewById(R.id.tv_room);
		tvRoom.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTime.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPersonNum = (EditText) findViewById(R.id.et_personNum);
		etTableNum = (EditText) findViewById(R.id.et_tableNum);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		tvShopName.setText(shopName);
		// Used only for the label; submit sends calendar's time in epoch seconds, not this text.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		calendar = Calendar.getInstance();
		tvTime.setText(format.format(calendar.getTime()));
		paramsUtil = new GetParamsUtil(this);
		queue = Volley.newRequestQueue(this);
		dialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_backpage:
			finish();
			break;
		case R.id.tv_male:
			sex = "1";
			// The value sent is the field, while setChoice only changes colours, so each tap must
			// set both.
			setChoice(tvMale, tvFemale);
			break;
		case R.id.tv_female:
			sex = "0";
			setChoice(tvFemale, tvMale);
			break;
		case R.id.tv_hall:
			type = "1";
			setChoice(tvHall, tvRoom);
			break;
		case R.id.tv_room:
			type = "2";
			setChoice(tvRoom, tvHall);
			break;
		case R.id.tv_time:
			pickTime();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	// 选中的蓝色，另一个灰色
	private void setChoice(TextView selected, TextView other) {
		selected.setTextColor(getResources().getColor(R.color.title_blue));
		other.setTextColor(getResources().getColor(R.color.text_grey));
	}

	/**
	 * 先选日期，再选时间
	 */
	private void pickTime() {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month arrives zero-based from DatePicker, the same convention Calendar uses, so
				// it is stored unchanged; the time of day is left as it was.
				calendar.set(year, month, day);
				// The time dialog opens only after a date is confirmed, so cancelling the date
				// dialog leaves calendar and the label untouched.
				new TimePickerDialog(OrderOnline.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						tvTime.setText(format.format(calendar.getTime()));
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void submit() {
		final String name = etName.getText().toString().trim();
		final String phone = etPhone.getText().toString().trim();
		// Only name and phone are required; party size and table count may be sent empty.
		if ("".equals(name) || "".equals(phone)) {
			PublicMethod.toast(this, "请填写预订人和联系电话");
			return;
		}
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.toast(this, StaticData.netConnectError);
			return;
		}
		dialog.show();
		StringRequest request = new StringRequest(Method.POST, AppConstant.SUB_ORDERONLINE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogMsg.i("预订response = " + response);
						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The server's info text is shown whatever the status, and only "1"
							// closes the screen.
							PublicMethod.toast(OrderOnline.this, jsonObject.getString("info"));
							if ("1".equals(jsonObject.getString("status"))) {
								finish();
							}
						} catch (JSONException e) {
							PublicMethod.toast(OrderOnline.this, StaticData.dataError);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						PublicMethod.toastError(OrderOnline.this, error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// getParams runs when Volley builds the body, so the other fields are read at send
				// time; name and phone are the final locals checked above.
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", paramsUtil.getUserId());
				map.put("store_id", shopId);
				map.put("username", name);
				map.put("sex", sex);
				map.put("mobile_phone", phone);
				map.put("peoplenum", etPersonNum.getText().toString().trim());
				map.put("type", type);
				map.put("desknum", etTableNum.getText().toString().trim());
				// Integer division drops the milliseconds, e.g. 90061500 becomes "90061".
				map.put("reservetime", calendar.getTimeInMillis() / 1000 + "");
				return map;
			}
		};
		queue.add(request);
	}
}

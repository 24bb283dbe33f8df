/*
 * Binds a list of ShopItem records to ListView rows. getView inflates item_shoplist once per new
 * row, caches its child views in a ViewHolder kept as the row's tag, and on every call rewrites
 * all of them from the item at that position. Scores get an up or down arrow, service labels are
 * greyed by their flags, and the shop image is fetched through the caller's ImageLoader and faded
 * in. The distance comes from getLength, which compares the item's coordinates with the location
 * saved in the "mylocation" preferences.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.ShopItem;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	/**
	 * The caller's list reference is kept as is, so getCount and getView see whatever the caller
	 * later puts in it.
	 */
	private List<ShopItem> mList;
	private Context mContext;
	/**
	 * Volley loader supplied by the caller; every row's NetworkImageView fetches through it.
	 */
	private ImageLoader loader;

	public ShopListAdapter(List<ShopItem> list, Context context,
			ImageLoader imageLoader) {
		mList = list;
		mContext = context;
		this.loader = imageLoader;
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
		// The position doubles as the id, so an id follows the slot, not the shop, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// With no row to recycle, the layout is inflated without a parent and each child view is
		// looked up once; a recycled row reuses the holder stored in its tag and skips the
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shoplist, null);
			holder = new ViewHolder();
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.tv_shopname);
			holder.tvTaste = (TextView) convertView
					.findViewById(R.id.tv_score_taste);
			holder.tvSpeed = (TextView) convertView
					.findViewById(R.id.tv_score_speed);
			holder.tvService = (TextView) convertView
					.findViewById(R.id.tv_score_service);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvBusinessTime = (TextView) convertView
					.findViewById(R.id.tv_businesstime);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_ave);

			holder.ivShopImg = (NetworkImageView) convertView
					.findViewById(R.id.iv_shopimg);
			holder.ivScoreTaste = (ImageView) convertView
					.findViewById(R.id.iv_score_taste);
			holder.ivScoreSpeed = (ImageView) convertView
					.findViewById(R.id.iv_score_speed);
			holder.ivScoreServe = (ImageView) convertView
					.findViewById(R.id.iv_score_service);

			holder.tvDiancai = (TextView) convertView
					.findViewById(R.id.tv_orderdish);
			holder.tvYuding = (TextView) convertView
					.findViewById(R.id.tv_orderonline);
			holder.tvMaidan = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.tvWaimai = (TextView) convertView
					.findViewById(R.id.tv_takeout);
			holder.tvYouhui = (TextView) convertView
					.findViewById(R.id.tv_coupon);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view is set on every call, including the else branches below, because a recycled
		// row still carries the previous shop's text, icons, colours and image.
		ShopItem shopItem = mList.get(position);
		holder.tvShopName.setText(shopItem.getMerchant_name());
		holder.tvTaste.setText(shopItem.getTaste());
		holder.tvSpeed.setText(shopItem.getSpeed());
		holder.tvService.setText(shopItem.getServe());
		holder.tvBusinessTime.setText("营业时间:"
				+ shopItem.getMerchant_opentime());
		holder.tvPrice.setText(shopItem.getMerchant_gdp());

		// Only the exact string "0" switches the arrow to the down icon, any other value to the up
		// icon; "0".equals also makes a null status count as not "0".
		if ("0".equals(shopItem.getTaste_status())) {
			holder.ivScoreTaste.setImageResource(R.drawable.icon_score_down);
		} else {
			holder.ivScoreTaste.setImageResource(R.drawable.icon_score_up);
		}

		if ("0".equals(shopItem.getSpeed_status())) {
			holder.ivScoreSpeed.setImageResource(R.drawable.icon_score_down);
		} else {
			holder.ivScoreSpeed.setImageResource(R.drawable.icon_score_up);
		}

		if ("0".equals(shopItem.getServe_status())) {
			holder.ivScoreServe.setImageResource(R.drawable.icon_score_down);
		} else {
			holder.ivScoreServe.setImageResource(R.drawable.icon_score_up);
		}

		// A service flag of "0" greys its label to #CDCDCD; any other value keeps the normal
		// text colour.
		int normal = mContext.getResources().getColor(R.color.text_black);
		if ("0".equals(shopItem.getOrder_state())) {
			holder.tvDiancai.setTextColor(Color.parseColor("#CDCDCD"));
		} else {
			holder.tvDiancai.setTextColor(normal);
		}

		if ("0".equals(shopItem.getSchedule_state())) {
			holder.tvYuding.setTextColor(Color.parseColor("#CDCDCD"));
		} else {
			holder.tvYuding.setTextColor(normal);
		}

		if ("0".equals(shopItem.getCheck_state())) {
			holder.tvMaidan.setTextColor(Color.parseColor("#CDCDCD"));
		} else {
			holder.tvMaidan.setTextColor(normal);
		}

		if ("0".equals(shopItem.getTakeout_state())) {
			holder.tvWaimai.setTextColor(Color.parseColor("#CDCDCD"));
		} else {
			holder.tvWaimai.setTextColor(normal);
		}

		if ("0".equals(shopItem.getCoupon_state())) {
			holder.tvYouhui.setTextColor(Color.parseColor("#CDCDCD"));
		} else {
			holder.tvYouhui.setTextColor(normal);
		}

		String mImage = shopItem.getMerchant_image();
		// A null or empty image name sends no image request, runs no fade and clears the image.
		if (mImage != null && !"".equals(mImage)) {
			String imgUrl = PublicMethod.getImageUrl(StaticData.file_url, "",
					shopItem.getMerchant_image(), "2");
			LogMsg.i(imgUrl);
			holder.ivShopImg.setImageUrl(imgUrl, loader);
			// The fade restarts on each bind, so a row scrolled back into view fades in again over
			// 700 ms.
			AlphaAnimation animation = new AlphaAnimation(0, 1);// 透明度变化
			animation.setDuration(700);
			holder.ivShopImg.startAnimation(animation);
		} else {
			holder.ivShopImg.setImageUrl(null, loader);
		}

		// Non-empty coordinates must be numeric strings; Double.parseDouble throws on anything
		// else, including null. Empty coordinates clear the distance.
		if (!"".equals(shopItem.getLatitude())
				&& !"".equals(shopItem.getLongitude())) {
			LatLng pt1 = new LatLng(Double.parseDouble(shopItem.getLatitude()),
					Double.parseDouble(shopItem.getLongitude()));
			// For example, a measured 1234.7 comes back as "1234" and shows as "1234m"; with no
			// saved location the text is "0.0m".
			String length = getLength(pt1);
			holder.tvDistance.setText(length + "m");
		} else {
			holder.tvDistance.setText("");
		}

		return convertView;
	}

	/**
	 * Returns the whole-metre distance from pt1 to the saved location as a string. A missing
	 * latitude or longitude falls back to "0.0", and either one being exactly "0.0" returns "0.0"
	 * without measuring. pt2 is built before that check, so the saved strings must parse as
	 * doubles even then.
	 */
	private String getLength(LatLng pt1) {

		SharedPreferences sp = mContext.getSharedPreferences("mylocation",
				Context.MODE_PRIVATE);
		String lat2 = sp.getString("latitude", "0.0");
		String lon2 = sp.getString("longitude", "0.0");
		LatLng pt2 = new LatLng(Double.parseDouble(lat2),
				Double.parseDouble(lon2));

		String s;
		if ("0.0".equals(lat2) || "0.0".equals(lon2)) {
			s = "0.0";
		} else {
			double distance = DistanceUtil.getDistance(pt1, pt2);
			// The cast drops the fraction rather than rounding, so 1234.7 becomes 1234.
			s = "" + (int) distance;
		}

		return s;
	}

	/**
	 * Per-row cache of child views, filled once when the row is inflated and then reused for every
	 * later bind.
	 */
	class ViewHolder {
		TextView tvShopName;
		TextView tvTaste;
		TextView tvSpeed;
		TextView tvService;
		TextView tvDistance;
		NetworkImageView ivShopImg;
		ImageView ivScoreTaste;
		ImageView ivScoreSpeed;
		ImageView ivScoreServe;
		TextView tvDiancai;
		TextView tvYuding;
		TextView tvMaidan;
		TextView tvWaimai;
		TextView tvYouhui;

		TextView tvBusinessTime;
		TextView tvPrice;

	}

}

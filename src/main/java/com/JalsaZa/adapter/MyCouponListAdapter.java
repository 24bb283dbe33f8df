/*
 * Binds each coupon in a list to a row of the coupon layout for an Android list view. getView
 * inflates a row only when none is offered for reuse, and caches the row's child views in a
 * ViewHolder stored as its tag. It then fills every shown field from the item at that position.
 * The list is held by reference, so changes the caller makes to it show once the list view asks
 * for rows again. Shop images load through the Volley ImageLoader passed in.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.MyCouponItem;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 我的优惠券Adapter
 */
public class MyCouponListAdapter extends BaseAdapter{
	
	private List<MyCouponItem> mList;
	private Context mContext;
	private ImageLoader imageLoader;
	
	/**
	 * The caller's list is kept as the same object, not a copy, and getCount and getItem read it
	 * directly.
	 */
	public MyCouponListAdapter(List<MyCouponItem> mCouponInfolist,Context mContext, ImageLoader imageLoader) {
		mList = mCouponInfolist;
		this.mContext = mContext;
		this.imageLoader = imageLoader;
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
		// The position doubles as the id, so ids follow list order and shift when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A reused row already carries its ViewHolder as its tag, so the findViewById lookups run
		// once per inflated row rather than on every bind.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mycoupon, null);
			holder = new ViewHolder();
			holder.tvCouponName = (TextView)convertView.findViewById(R.id.tv_couponname);
			holder.tvCouponNum = (TextView)convertView.findViewById(R.id.tv_couponnum);
			holder.tvCouponState = (TextView)convertView.findViewById(R.id.tv_couponstate);
			holder.tvEndtime = (TextView)convertView.findViewById(R.id.tv_endtime);
			holder.tvNotice = (TextView)convertView.findViewById(R.id.tv_notice);
			holder.ivShopImg = (NetworkImageView)convertView.findViewById(R.id.iv_shopimg);
			holder.tvSlogan = (TextView)convertView.findViewById(R.id.tv_slogan);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			holder.llBgStatus = (LinearLayout)convertView.findViewById(R.id.ll_bg_state);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every bind sets each field again, because a reused row still shows the values of the
		// item it held before.
		MyCouponItem myCouponItem = mList.get(position);
		holder.tvCouponName.setText(myCouponItem.getMerchant_name());
		holder.tvSlogan.setText(myCouponItem.getDescription());
		holder.tvCouponNum.setText(myCouponItem.getCreate_time());
		holder.tvEndtime.setText(myCouponItem.getTime_life());
		holder.tvPrice.setText(myCouponItem.getDiscount());
		String is_consume = myCouponItem.getIs_consume();
		// Only the exact string "N" counts as usable; null or any other value shows the used
		// label.
		if("N".equals(is_consume)){
			holder.tvCouponState.setText("可使用");
			// Usable coupons get the light-blue background; the used branch restores the
			// layout's white one.
			holder.llBgStatus.setBackgroundColor(Color.parseColor("#a1d5ff"));
		}
		else{
			holder.tvCouponState.setText("已使用");
			holder.llBgStatus.setBackgroundResource(R.color.white);
		}
		String image = myCouponItem.getImage();
		// The image field is a comma-separated list and only the first name is shown, e.g.
		// "a.jpg,b.jpg" gives "a.jpg". A null field counts as empty.
		String[] images = (image == null ? "" : image).split(",");
		String picture = images[0];
		// split never yields null entries, so the empty check is what matters: an empty field or a
		// leading comma clears the image.
		if(picture != null && !"".equals(picture)){
			// The URL comes from PublicMethod.getImageUrl with the StaticData.file_url base and
			// the file name, with "" and "1" passed through unchanged, and is logged before
			// loading.
			String imgUrl = PublicMethod.getImageUrl(StaticData.file_url, "", picture, "1");
			LogMsg.i(imgUrl);
			holder.ivShopImg.setImageUrl(imgUrl, imageLoader);
		}else{
			// A null URL makes the NetworkImageView drop the image it showed for the row's
			// previous coupon.
			holder.ivShopImg.setImageUrl(null, imageLoader);
		}
		
		return convertView;
	}
	
	
	/**
	 * Holds the child views found once at inflation; it rides on the row as its tag and is read
	 * back when the row is reused.
	 */
	class ViewHolder{
		TextView tvCouponName;
		TextView tvSlogan;
		NetworkImageView ivShopImg;
		TextView tvCouponNum;
		TextView tvCouponState;
		TextView tvPrice;
		TextView tvNotice;
		LinearLayout llBgStatus;
		TextView tvEndtime;
	}

}

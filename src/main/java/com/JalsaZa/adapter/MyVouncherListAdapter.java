/*
 * Binds each voucher in a list to a row of the voucher layout, using the same item type as the
 * coupon list. Rows are reused through a ViewHolder kept in the row's tag. Each bind fills
 * merchant name, description, creation time, validity, discount and a usable-or-used label. It
 * then shows the first listed image through the Volley ImageLoader, or clears it.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * 我的代金券Adapter
 */
public class MyVouncherListAdapter extends BaseAdapter{
	
	private List<MyCouponItem> mList;
	private Context mContext;
	private ImageLoader imageLoader;
	
	/**
	 * The caller's list is kept by reference, so getCount and getItem follow that list's current
	 * contents.
	 */
	public MyVouncherListAdapter(List<MyCouponItem> mCouponInfolist,Context mContext, ImageLoader imageLoader) {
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
		// The position doubles as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups happen only for a newly inflated row; a reused row brings its holder back
		// through the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myvouncher, null);
			holder = new ViewHolder();
			holder.tvCouponName = (TextView)convertView.findViewById(R.id.tv_couponname);
			holder.tvCouponNum = (TextView)convertView.findViewById(R.id.tv_couponnum);
			holder.tvCouponState = (TextView)convertView.findViewById(R.id.tv_couponstate);
			holder.tvEndtime = (TextView)convertView.findViewById(R.id.tv_endtime);
			holder.tvNotice = (TextView)convertView.findViewById(R.id.tv_notice);
			holder.ivShopImg = (NetworkImageView)convertView.findViewById(R.id.iv_shopimg);
			holder.tvSlogan = (TextView)convertView.findViewById(R.id.tv_slogan);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Every field is set on each bind because a reused row keeps the text of its previous
		// voucher.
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
		}
		else{
			holder.tvCouponState.setText("已使用");
		}
		String image = myCouponItem.getImage();
		// The image field is a comma-separated list and only the first name is shown, e.g.
		// "a.jpg,b.jpg" gives "a.jpg". A null field counts as empty.
		String[] images = (image == null ? "" : image).split(",");
		String picture = images[0];
		// split never yields null entries, so an empty field or a leading comma fails the empty
		// check and the image is cleared.
		if(picture != null && !"".equals(picture)){
			// The URL comes from PublicMethod.getImageUrl with the StaticData.file_url base and
			// the file name, with "" and "1" passed through unchanged, and is logged before
			// loading.
			String imgUrl = PublicMethod.getImageUrl(StaticData.file_url, "", picture, "1");
			LogMsg.i(imgUrl);
			holder.ivShopImg.setImageUrl(imgUrl, imageLoader);
		}else{
			// A null URL drops the image left from the row's previous voucher.
			holder.ivShopImg.setImageUrl(null, imageLoader);
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views so reused rows skip findViewById.
	 */
	class ViewHolder{
		TextView tvCouponName;
		TextView tvSlogan;
		NetworkImageView ivShopImg;
		TextView tvCouponNum;
		TextView tvCouponState;
		TextView tvPrice;
		TextView tvNotice;
		TextView tvEndtime;
	}

}

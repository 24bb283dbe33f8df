/*
 * Supplies rows for a payment coupon list, one row per TakeoutItemBean. Each row is inflated from
 * item_payment_couponlist, and a ViewHolder holding its image, names, both prices and the
 * buy-or-use text is stored in the view's tag.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.TakeoutItemBean;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class PaymentVouncherListAdapter extends BaseAdapter {
	private List<TakeoutItemBean> mList;
	private Context mContext;
	private ImageLoader loader;
	
	public PaymentVouncherListAdapter(List<TakeoutItemBean> list,ImageLoader loader,Context context){
		mList = list;
		this.loader = loader;
		mContext = context;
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
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and tagged only when none is passed in, and recycled views are
		// returned as they come. No item values are set on the row, so the list decides only how
		// many rows appear and what getItem returns.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_couponlist, null);
			ViewHolder holder = new ViewHolder();
			
			holder.ivShopImg = (NetworkImageView)convertView.findViewById(R.id.iv_dishimg);
			holder.tvBuyOrUse = (TextView) convertView.findViewById(R.id.tv_buyoruse);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_instroduction);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_prePrice);
			holder.tvCurPrice = (TextView) convertView.findViewById(R.id.tv_price);
			
			
			convertView.setTag(holder);
		}else{
			ViewHolder holder = (ViewHolder)convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder{
		NetworkImageView ivShopImg;
		TextView tvShopName;
		TextView tvIntroduction;
		TextView tvPrice;
		TextView tvCurPrice;
		TextView tvBuyOrUse;
	}

}

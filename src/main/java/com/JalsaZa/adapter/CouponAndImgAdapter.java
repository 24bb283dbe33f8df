/*
 * Lists a coupon's picture-and-text rows, one CouponImgWordBean per row, loading images through
 * the ImageLoader the caller supplies.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.CouponImgWordBean;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 代金券图文详情，每行一张图片和一段文字
 */
public class CouponAndImgAdapter extends BaseAdapter {

	private List<CouponImgWordBean> mList;
	private Context mContext;
	private ImageLoader loader;

	public CouponAndImgAdapter(List<CouponImgWordBean> list, Context context, ImageLoader loader) {
		mList = list;
		mContext = context;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		// mList is read directly, so it must be non-null when the adapter is asked for its count.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; the text and image visibility are set again below, so
		// visible state from an earlier row is overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_imgandword, null);
		}
		NetworkImageView iv = (NetworkImageView) convertView.findViewById(R.id.iv);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		CouponImgWordBean bean = mList.get(position);
		tv.setText(bean.getWord());
		// 没有图片时隐藏图片
		if (bean.getImg() != null && !"".equals(bean.getImg())) {
			iv.setVisibility(View.VISIBLE);
			// PublicMethod.getImageUrl builds the full address from StaticData.file_url, an empty
			// middle part, the image name and "6".
			iv.setImageUrl(PublicMethod.getImageUrl(StaticData.file_url, "", bean.getImg(), "6"), loader);
		} else {
			iv.setVisibility(View.GONE);
		}
		return convertView;
	}
}

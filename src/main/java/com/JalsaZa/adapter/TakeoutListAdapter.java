/*
 * Shows the dishes of a takeout order as read-only rows, each with its image, name, count with a
 * unit suffix and price with a currency sign, in list order. getView inflates
 * item_payment_menulist for new rows and reuses the ViewHolder kept in a recycled row's tag.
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
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class TakeoutListAdapter extends BaseAdapter {

	private List<TakeoutItemBean> mList;
	private ImageLoader loader;
	private Context mContext;

	public TakeoutListAdapter(List<TakeoutItemBean> list, ImageLoader loader,
			Context context) {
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_payment_menulist, null);

			holder = new ViewHolder();
			holder.iv = (NetworkImageView) convertView
					.findViewById(R.id.iv_dishimg);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_dishname);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TakeoutItemBean takeoutItemBean = mList.get(position);
		holder.tvName.setText(takeoutItemBean.getGoods_name());
		// getNum is appended as is, so a count of 2 shows as "2份".
		holder.tvNum.setText(takeoutItemBean.getNum() + "份");
		holder.tvPrice.setText("￥" + takeoutItemBean.getPrice());

		// Only a non-null, non-empty image name sends a request, with "1" as getImageUrl's last
		// argument; otherwise the image view is left untouched.
		if (takeoutItemBean.getImage() != null
				&& !"".equals(takeoutItemBean.getImage())) {
			String url = PublicMethod.getImageUrl(StaticData.file_url, "",
					takeoutItemBean.getImage(), "1");
			holder.iv.setImageUrl(url, loader);
		}

		return convertView;
	}

	/**
	 * Caches the row's four child views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvNum;
		TextView tvPrice;

		NetworkImageView iv;
	}
}

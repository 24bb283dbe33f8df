/*
 * Shows the goods of an order being paid, one row per PaymentDisgoodsBean with its image, name,
 * quantity and price. Row views are recycled, and each keeps a ViewHolder in its tag.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.PaymentDisgoodsBean;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class PaymentListAdapter extends BaseAdapter{
	private List<PaymentDisgoodsBean> mList;
	private Context mContext;
	private ImageLoader loader;

	public PaymentListAdapter(List<PaymentDisgoodsBean> list,ImageLoader loader,Context context){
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
		ViewHolder holder;
		// A view is inflated only when none is passed in. A recycled view hands back its holder,
		// so every field below must be set again on each call or it would show the earlier item.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_menulist, null);
			holder = new ViewHolder();
			holder.iv = (NetworkImageView)convertView.findViewById(R.id.iv_dishimg);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_dishname);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		PaymentDisgoodsBean takeoutItemBean = mList.get(position);
		holder.tvName.setText(takeoutItemBean.getGoods_name());
		// The quantity gets the portion suffix and the price gets the yuan sign, so 2 and 18.00
		// show as 2份 and ￥18.00.
		holder.tvNum.setText(takeoutItemBean.getNum()+"份");
		holder.tvPrice.setText("￥"+takeoutItemBean.getPrice());
		// The image loads only for a non-null, non-empty image name, else it is cleared. The URL
		// is built from the shared StaticData.file_url.
		if (takeoutItemBean.getDefault_image() != null && !"".equals(takeoutItemBean.getDefault_image())) {
			String url = PublicMethod.getImageUrl(StaticData.file_url, "",
					takeoutItemBean.getDefault_image(), "1");
			holder.iv.setImageUrl(url, loader);
		}else{
			holder.iv.setImageUrl(null, loader);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		NetworkImageView iv;
		TextView tvName;
		TextView tvNum;
		TextView tvPrice;
	}
}

/*
 * Binds each order in a list to a row of the order-form layout, reusing rows through a ViewHolder
 * kept in the row's tag. Each bind copies shop name, goods text, order number, total price and
 * quantity into the row, then picks the action label from the order status. The constructor keeps
 * the caller's list by reference, so the row count follows that list.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.MyOrderFormItem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 *	我的订单Adapter
 */
public class MyOrderFormListAdapter extends BaseAdapter{
	
	private List<MyOrderFormItem> mList;
	private Context mContext;
	private RequestQueue queue;
	
	public MyOrderFormListAdapter(List<MyOrderFormItem> mOrderInfolist,Context mContext, RequestQueue queue) {
		mList = mOrderInfolist;
		this.mContext = mContext;
		this.queue = queue;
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
		// The position doubles as the id, so ids are not stable when items are added, removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a new row is inflated; a reused row gets its holder
		// back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myorderform_info, null);
			holder = new ViewHolder();
			holder.tvShopName = (TextView)convertView.findViewById(R.id.tv_seller);
			holder.tvOrderNum = (TextView)convertView.findViewById(R.id.tv_order_number);
			holder.tvMsg = (TextView)convertView.findViewById(R.id.tv_introduction);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			holder.ivShopImg = (NetworkImageView)convertView.findViewById(R.id.iv_shopimage);
			holder.tvNum = (TextView)convertView.findViewById(R.id.tv_num);
			holder.tvButton = (TextView)convertView.findViewById(R.id.tv_button);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each field is written on every bind, so a reused row shows none of its previous order's
		// values.
		MyOrderFormItem myOrderItem = mList.get(position);
		
		holder.tvShopName.setText(myOrderItem.getShop_name());
		holder.tvMsg.setText(myOrderItem.getGoodsinfo());
		holder.tvOrderNum.setText(myOrderItem.getOrder_num());
		// The total is shown after a yuan sign exactly as given, e.g. "25.5" becomes "¥25.5", with
		// no rounding or formatting.
		holder.tvPrice.setText("¥" + myOrderItem.getSum_price());
		holder.tvNum.setText(myOrderItem.getNum());
		
		String status = myOrderItem.getStatus();
		// The status picks the action label: "0" pay, "1" confirm receipt, "2" review. Any other
		// status leaves the label empty, as in a new row.
		if("0".equals(status)){
			holder.tvButton.setText("付款");
		}
		else if("1".equals(status)){
			holder.tvButton.setText("确认收货");
		}
		else if("2".equals(status)){
			holder.tvButton.setText("评价");
		}
		else{
			holder.tvButton.setText("");
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views so a reused row skips the findViewById lookups.
	 */
	class ViewHolder{
		TextView tvShopName;
		TextView tvOrderNum;
		TextView tvMsg;
		TextView tvPrice;
		TextView  tvNum;
		TextView tvButton;
		NetworkImageView ivShopImg;
	}

}

/*
 * Binds each reservation in a list to a row showing the merchant, when it was added, who booked,
 * the party size, the table kind, the reserved day and a booking status. Rows are reused through a
 * ViewHolder kept in the row's tag, and each bind rewrites every field. Times arrive as strings of
 * Unix seconds and are formatted as dates. The cancel text in each row shows the dialog passed to
 * the constructor and hands the order id to the listener passed alongside it.
 */
package com.JalsaZa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.activity.account.MyOrder;
import com.JalsaZa.bean.MyOrderItem;
import com.JalsaZa.utils.AppConstant;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *	我的订单Adapter
 */
public class MyOrderListAdapter extends BaseAdapter{
	
	private List<MyOrderItem> mList;
	private Context mContext;
	private AlertDialog dialog;
	private MyOrder.CancleListener listener;
	private ImageLoader imageLoader;
	
	/**
	 * All arguments are kept as given; the one dialog and one listener are shared by every row.
	 */
	public MyOrderListAdapter(List<MyOrderItem> mOrderInfolist,Context mContext, ImageLoader imageLoader, AlertDialog dialog,MyOrder.CancleListener listener) {
		mList = mOrderInfolist;
		this.mContext = mContext;
		this.dialog = dialog;
		this.listener = listener;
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myorderinfo, null);
			holder = new ViewHolder();
			holder.tvShopName = (TextView)convertView.findViewById(R.id.tv_seller);
			holder.tvAddTime = (TextView)convertView.findViewById(R.id.tv_addtime);
			holder.tvOrderName = (TextView)convertView.findViewById(R.id.tv_ordername);
			holder.tvPersonNum = (TextView)convertView.findViewById(R.id.tv_personnum);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_ordercontent);
			holder.tvOrderTime = (TextView)convertView.findViewById(R.id.tv_ordertime);
			holder.tvCancleOrder = (TextView)convertView.findViewById(R.id.tv_cancleorder);
			holder.ivShopImg = (NetworkImageView)convertView.findViewById(R.id.iv_shopimg);
			holder.tvOrderStatus = (TextView)convertView.findViewById(R.id.tv_orderstatus);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		final MyOrderItem myOrderItem = mList.get(position);
		holder.tvShopName.setText(myOrderItem.getMerchant_name());
		// A new formatter is created on each bind and uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The stored value is in seconds and Date takes milliseconds, so it is multiplied by 1000,
		// e.g. "60" becomes 60000. A null or non-numeric value makes Long.parseLong throw
		// NumberFormatException out of getView.
		String dateStr = sdf.format(new Date(Long.parseLong(myOrderItem.getAddtime())*1000));
		holder.tvAddTime.setText(dateStr);
		// "0" adds the title for a woman and "1" the title for a man; any other value leaves the
		// text empty, as in a new row.
		if("0".equals(myOrderItem.getSex())){
			holder.tvOrderName.setText("预定人:" + myOrderItem.getUsername() + "女士");
		}else if("1".equals(myOrderItem.getSex())){
			holder.tvOrderName.setText("预定人:" + myOrderItem.getUsername() + "先生");
		}else{
			holder.tvOrderName.setText("");
		}
		holder.tvPersonNum.setText("预定人数:" + myOrderItem.getPeoplenum() + "人");
		// Type "1" is a table in the hall and "2" a private room; other types leave the text
		// empty, as in a new row.
		if("1".equals(myOrderItem.getType())){
			holder.tvContent.setText("预定散桌:" + myOrderItem.getDesknum() + "桌");
		}else if("2".equals(myOrderItem.getType())){
			holder.tvContent.setText("预定包间:" + myOrderItem.getDesknum() + "桌");
		}else{
			holder.tvContent.setText("");
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
		// Same seconds-to-milliseconds step as the add time, but shown with Chinese year, month
		// and day markers.
		String dateStr1 = sdf1.format(new Date(Long.parseLong(myOrderItem.getReservetime())*1000));
		holder.tvOrderTime.setText("预定时间:" + dateStr1);

		// The image path is appended to the server root, which already ends with a slash.
		String imageUrl = AppConstant.ROOT_URL + myOrderItem.getMerchant_image();
		holder.ivShopImg.setImageUrl(imageUrl, imageLoader);
		// The click listener is replaced on every bind and captures this item, so a reused row
		// acts on the order it now shows. The dialog is shown before the id is handed to the
		// listener.
		holder.tvCancleOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
				listener.onTransId(myOrderItem.getId());
			}
		});
		
		
		String store_status = myOrderItem.getStore_status();
		// Only "0" means still pending; any other value, null included, shows the success text.
		if("0".equals(store_status))
			holder.tvOrderStatus.setText("正在预定中。。。");
		else
			holder.tvOrderStatus.setText("预定成功！");
		
		return convertView;
	}
	
	
	/**
	 * Caches the row's child views; stored as the row's tag and read back on reuse.
	 */
	class ViewHolder{
		TextView tvShopName;
		TextView tvAddTime;
		TextView tvOrderName;
		TextView tvPersonNum;
		TextView tvCancleOrder;
		TextView tvContent;
		TextView tvOrderTime;
		TextView tvOrderStatus;
		NetworkImageView ivShopImg;
	}

}

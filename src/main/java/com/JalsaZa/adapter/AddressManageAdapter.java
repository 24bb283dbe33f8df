/*
 * Lists saved delivery addresses with name, address and phone, and turns taps on each row's edit
 * and delete buttons into Handler messages. A tap sends what 1 for edit or what 2 for delete, with
 * the row index in arg1. The adapter changes no data itself, so the receiver has to look up the
 * entry by that index in the list it passed in.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.AddressListItemInfo;

import java.util.List;

public class AddressManageAdapter extends BaseAdapter{
	
	private Context mContext;
	private Handler mHandler;
	private List<AddressListItemInfo> infos;
	public AddressManageAdapter(Context context,List<AddressListItemInfo> data,Handler handler){
		this.mContext=context;
		this.mHandler=handler;
		this.infos=data;
	}
	
	public int getCount() {
		return infos.size();
	}

	/**
	 * Returns the boxed position, not the AddressListItemInfo, so callers read the entry from
	 * their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null) {
			holder=new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_bj_addressmanage,null,false);
			holder.receiveName=(TextView) convertView.findViewById(R.id.receiveName);
			holder.address=(TextView) convertView.findViewById(R.id.address);
			holder.phone=(TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.receiveName.setText(infos.get(position).getName());
		holder.address.setText(infos.get(position).getAddress());
		holder.phone.setText(infos.get(position).getMobile_phone());
		// The buttons are looked up on every bind rather than cached in the holder. Their
		// listeners are replaced each time so that a recycled row reports its current position,
		// not the one it was first built for.
		Button editAddress=(Button) convertView.findViewById(R.id.editAddress);
		Button deleteAddress=(Button) convertView.findViewById(R.id.deleteAddress);
		editAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// obtainMessage takes a Message from the pool with this Handler already set as its
				// target, so sendMessage delivers it back to the same Handler.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		deleteAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		TextView receiveName;// 收货人姓名
		TextView address;//收货人地址
		TextView phone;//收货人手机号
	}
}

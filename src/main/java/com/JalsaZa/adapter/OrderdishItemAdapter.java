/*
 * Lists dishes with add and minus buttons for building an order. Each dish's count is kept in the
 * private SharedPreferences file "orderdishlist" under the dish id, so counts outlive this
 * adapter. The running order total lives in the static StaticData.totlePrice and is shown in the
 * TextView passed in. Each tap updates the row text, the stored count and the total together. The
 * row's count text is read back as the current count on the next tap.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.DishesBean;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.DecimalFormat;
import java.util.List;

public class OrderdishItemAdapter extends BaseAdapter {
	
	private List<DishesBean> mList;
	private Context mContext;
	private ImageLoader imageLoader;
	private TextView tvTotle;
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	/**
	 * The .00 pattern always prints two decimals but no required integer digit, so 12.5 prints as
	 * 12.50 and 0 prints as .00.
	 */
	private DecimalFormat format ;
	@SuppressWarnings("static-access")
	public OrderdishItemAdapter(List<DishesBean> list,Context context,ImageLoader imageLoader,TextView tvTotle){
		mList = list;
		mContext = context;
		this.imageLoader = imageLoader;
		this.tvTotle = tvTotle;
		preferences = mContext.getSharedPreferences("orderdishlist", context.MODE_PRIVATE);
		edit = preferences.edit();
		format = new DecimalFormat(".00");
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_takeout_new, null);
			holder = new ViewHolder();
			holder.tvDishName = (TextView) convertView.findViewById(R.id.tv_dish_name);
			holder.tvDishPrice = (TextView) convertView.findViewById(R.id.tv_dish_price);
			holder.tvIngredient = (TextView) convertView.findViewById(R.id.tv_ingredient);
			holder.tvMount = (TextView) convertView.findViewById(R.id.tv_takeout_mount);
			holder.ivDishImg = (NetworkImageView) convertView.findViewById(R.id.iv_takeout_menu);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.ivReduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final DishesBean bean = mList.get(position);
		// A dish with no stored count shows 0.
		String cacheNum = preferences.getString(bean.getId(), "0");
		holder.tvMount.setText(cacheNum);
		holder.tvDishName.setText(bean.getGoods_name());
		holder.tvDishPrice.setText(bean.getPrice());
		holder.tvIngredient.setText(bean.getDiscription());
		String mountStr = holder.tvMount.getText().toString();
		
		//数量为0时减号不可点击，否则可点击
		int mount = Integer.parseInt(mountStr);
		if(mount == 0){
			setBtnClickBle(false, holder);
		}else{
			setBtnClickBle(true, holder);
		}
		
		holder.ivAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count comes from the row text, which getView set from preferences, so the
				// text and the stored value have to stay in step.
				String mountStr = holder.tvMount.getText().toString();
				int mount = Integer.parseInt(mountStr);
				//修改减号按钮为可点击状态
				if(mount == 0){
					setBtnClickBle(true, holder);
				}
				mount++;
				holder.tvMount.setText(mount+"");
				// commit writes synchronously, so the new count is saved before the total changes.
				edit.putString(bean.getId(), mount+"");
				edit.commit();
				// The total grows by the dish's unit price. For example, a total of 20.00 and a
				// price of 12.5 give 32.5, shown as 32.50.
				StaticData.totlePrice += Float.parseFloat(bean.getPrice());
				tvTotle.setText(parseString(StaticData.totlePrice));
				
			}
		});
		
		holder.ivReduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mountStr = holder.tvMount.getText().toString();
				int mount = Integer.parseInt(mountStr);
				// This guard keeps the count from going below zero and stops the total from
				// dropping for a dish that was never added.
				if(mount > 0){
					mount --;
					holder.tvMount.setText(mount+"");
					if(mount == 0){
						setBtnClickBle(false, holder);
						// At zero the key is removed instead of storing "0". The "0" default in
						// getView reads a missing key the same way.
						edit.remove(bean.getId());
						edit.commit();
					}else{
						edit.putString(bean.getId(), mount+"");
						edit.commit();
					}
					StaticData.totlePrice -= Float.parseFloat(bean.getPrice());
					String price = parseString(StaticData.totlePrice);
					// Removing the last item brings the total to 0, which the .00 pattern prints
					// as .00, so that case is shown as 0.00.
					if(".00".equals(price)){
						tvTotle.setText("0.00");
					}else{
						tvTotle.setText(price);
					}
				}
			}
		});
		
		// Only a null name skips the image. The URL is built from StaticData.file_url, and a null
		// URL clears an image left on a recycled row.
		if (bean.getDefault_image() != null) {
			String url = PublicMethod.getImageUrl(StaticData.file_url, "",
					bean.getDefault_image(), "");
			holder.ivDishImg.setImageUrl(url, imageLoader);
		}else{
			holder.ivDishImg.setImageUrl(null, imageLoader);
		}
		return convertView;
	}
	
	
	//设置减号按钮是否可以点击
	private void setBtnClickBle(boolean flag,ViewHolder holder) {
		// Besides setting whether the minus button is clickable, this swaps its icon between the
		// active and the forbidden image.
		if(flag){
			holder.ivReduce.setClickable(true);
			holder.ivReduce.setImageResource(R.drawable.reduce_btn_select);
		}else{
			holder.ivReduce.setClickable(false);
			holder.ivReduce.setImageResource(R.drawable.icon_reduce_forbidden);
		}
	}

	class ViewHolder{
		TextView tvDishName;
		TextView tvDishPrice;
		TextView tvIngredient;
		TextView tvMount;
		NetworkImageView ivDishImg;
		ImageView ivAdd;
		ImageView ivReduce;
	}
	
	/**
	 * Formats a total with the two-decimal pattern set in the constructor.
	 */
	private String parseString(Float price){
		return format.format(price);
	}
}

/*
 * Lists takeout dishes with an add and a minus control on each row. The quantity shown is read
 * from the "takeoutlist" preferences under the dish id each time a row is bound, defaulting to
 * "0". The click handlers keep several things in step: that preferences entry, the row's count,
 * the minus button's look, and StaticData.TakeoutTotlePrice, whose formatted value goes to the
 * caller's tvTotle. Because counts live in preferences, they outlast the adapter and any reload of
 * the list.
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

public class TakeoutItemAdapter extends BaseAdapter {

	private List<DishesBean> mList;
	private Context mContext;
	private ImageLoader imageLoader;
	private SharedPreferences preferences;
	/**
	 * Shared by all rows; each change is committed at once.
	 */
	private SharedPreferences.Editor edit;
	private TextView tvTotle;
	/**
	 * Formats 8 as "8.00" but zero as ".00", which the minus handler shows as "0.00".
	 */
	private DecimalFormat format;

	public TakeoutItemAdapter(List<DishesBean> list, Context context,
			ImageLoader imageLoader, TextView tvTotle) {
		mList = list;
		mContext = context;
		this.imageLoader = imageLoader;
		this.tvTotle = tvTotle;
		preferences = mContext.getSharedPreferences("takeoutlist",
				Context.MODE_PRIVATE);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_takeout_new, null);
			holder = new ViewHolder();
			holder.tvDishName = (TextView) convertView
					.findViewById(R.id.tv_dish_name);
			holder.tvDishPrice = (TextView) convertView
					.findViewById(R.id.tv_dish_price);
			holder.tvIngredient = (TextView) convertView
					.findViewById(R.id.tv_ingredient);
			holder.tvMount = (TextView) convertView
					.findViewById(R.id.tv_takeout_mount);
			holder.ivDishImg = (NetworkImageView) convertView
					.findViewById(R.id.iv_takeout_menu);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.ivReduce = (ImageView) convertView
					.findViewById(R.id.iv_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DishesBean bean = mList.get(position);
		// Taking the count from preferences, not the bean, means a recycled row shows the count of
		// its new dish.
		final String cacheNum = preferences.getString(bean.getId(), "0");
		holder.tvMount.setText(cacheNum);
		holder.tvDishName.setText(bean.getGoods_name());
		holder.tvDishPrice.setText(bean.getPrice());
		holder.tvIngredient.setText(bean.getDiscription());

		// The count is parsed back from the label just set, so a stored value must be an integer
		// string or parseInt throws.
		final String mountStr = holder.tvMount.getText().toString();
		int mount = Integer.parseInt(mountStr);
		// At zero the minus button is disabled and shows the forbidden icon, otherwise it is
		// enabled with its normal icon.
		if (mount == 0) {
			setBtnClickBle(false, holder);
		} else {
			setBtnClickBle(true, holder);
		}

		holder.ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mountStr = holder.tvMount.getText().toString();
				int mount = Integer.parseInt(mountStr);

				// Leaving zero restores the minus button's normal look before the count rises. For
				// example, 0 becomes 1, and a price of "8" raises the total by 8 and shows "8.00"
				// when the total started at 0.
				if (mount == 0) {
					setBtnClickBle(true, holder);
				}
				mount++;
				holder.tvMount.setText(mount + "");
				edit.putString(bean.getId(), mount + "");
				edit.commit();

				StaticData.TakeoutTotlePrice += Float.parseFloat(bean
						.getPrice());
				tvTotle.setText(parseString(StaticData.TakeoutTotlePrice));
			}
		});

		holder.ivReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mountStr = holder.tvMount.getText().toString();
				int mount = Integer.parseInt(mountStr);
				// A tap when the count is already zero skips this block and changes nothing.
				if (mount > 0) {
					mount--;
					holder.tvMount.setText(mount + "");
					// Dropping to zero removes the key instead of storing "0", which matches the
					// "0" default read in getView.
					if (mount == 0) {
						setBtnClickBle(false, holder);
						edit.remove(bean.getId());
						edit.commit();
					} else {
						edit.putString(bean.getId(), mount + "");
						edit.commit();
					}

					StaticData.TakeoutTotlePrice -= Float
							.parseFloat(bean.getPrice());
					String price = parseString(StaticData.TakeoutTotlePrice);
					if (".00".equals(price)) {
						tvTotle.setText("0.00");
					} else {
						tvTotle.setText(price);
					}

				}

			}
		});

		// A null image name clears the image; an empty name still builds a URL.
		if (bean.getDefault_image() != null) {
			String url = PublicMethod.getImageUrl(StaticData.file_url, "",
					bean.getDefault_image(), "");
			holder.ivDishImg.setImageUrl(url, imageLoader);
		} else {
			holder.ivDishImg.setImageUrl(null, imageLoader);
		}

		return convertView;
	}

	/**
	 * Changes only the minus button: true makes it clickable with its normal icon, false makes it
	 * not clickable with the forbidden icon.
	 */
	private void setBtnClickBle(boolean flag, ViewHolder holder) {
		if (flag) {
			holder.ivReduce.setClickable(true);
			holder.ivReduce.setImageResource(R.drawable.reduce_btn_select);
		} else {
			holder.ivReduce.setClickable(false);
			holder.ivReduce.setImageResource(R.drawable.icon_reduce_forbidden);
		}

	}

	private String parseString(Float price) {
		return format.format(price);
	}

	class ViewHolder {
		TextView tvDishName;
		TextView tvDishPrice;
		TextView tvIngredient;
		TextView tvMount;
		NetworkImageView ivDishImg;
		ImageView ivAdd;
		ImageView ivReduce;
	}
}

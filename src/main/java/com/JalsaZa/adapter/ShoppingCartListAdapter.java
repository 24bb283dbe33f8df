/*
 * Shows the goods in the cart, each with its name, price, description, quantity and image, and
 * lets the user change each quantity in place. getView fills a new or recycled row from the
 * ShoppingGood at its position. Its two click handlers read the current count back from the row's
 * text. Each change then updates the good, the preferences entry and the on-screen total together.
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
import com.JalsaZa.bean.ShoppingGood;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.NewsImageCache;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Cart rows with plus and minus controls. Each change stores the quantity under the goods id in
 * the "orderdishlist" preferences (what ShoppingCart submits) and moves the shared
 * StaticData.totlePrice and tvTotlePrice by one unit price.
 */
public class ShoppingCartListAdapter extends BaseAdapter {

	private List<ShoppingGood> mList;
	private Context context;
	private RequestQueue mQueue;
	private ImageLoader imageLoader;
	private SharedPreferences preferences;
	/**
	 * One editor shared by every row; each put or remove is committed synchronously right after
	 * it.
	 */
	private SharedPreferences.Editor editor;
	private TextView tvTotlePrice;
	/**
	 * The pattern has no required integer digit, so 12.5 formats as "12.50" but zero formats as
	 * ".00", which the minus handler replaces with "0.00".
	 */
	private DecimalFormat format;

	public ShoppingCartListAdapter(List<ShoppingGood> list, Context context,
			RequestQueue queue, TextView tvTotlePrice) {
		mList = list;
		this.context = context;
		mQueue = queue;
		this.tvTotlePrice = tvTotlePrice;
		// Built here over the caller's queue with a NewsImageCache; the caller passes a queue, not
		// a loader.
		imageLoader = new ImageLoader(mQueue, new NewsImageCache());
		preferences = this.context.getSharedPreferences("orderdishlist",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shoppingcart, null);
			holder = new ViewHolder();
			holder.tvDishName = (TextView) convertView
					.findViewById(R.id.tv_dishname);
			holder.tvDishDetail = (TextView) convertView
					.findViewById(R.id.tv_dishdetail);
			holder.tvDishPrice = (TextView) convertView
					.findViewById(R.id.tv_dishprice);
			holder.tvMount = (TextView) convertView.findViewById(R.id.tv_mount);
			holder.ivDish = (NetworkImageView) convertView
					.findViewById(R.id.iv_shopimg);
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.ivReduce = (ImageView) convertView
					.findViewById(R.id.iv_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShoppingGood good = mList.get(position);

		holder.tvDishName.setText(good.getGoods_name());
		holder.tvDishPrice.setText("￥" + good.getPrice());
		holder.tvDishDetail.setText(good.getDiscription());
		holder.tvMount.setText(good.getQuantity());

		holder.ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count comes from the row's text, not the good, so the label must hold a
				// plain integer or Integer.parseInt throws. For example, "2" becomes 3, and a
				// price of "12.5" adds 12.5 to the total.
				String tMount = holder.tvMount.getText().toString();
				int iMount = Integer.parseInt(tMount);
				iMount++;
				holder.tvMount.setText(iMount + "");
				good.setQuantity(iMount + "");
				editor.putString(good.getId(), iMount + "");
				editor.commit();

				StaticData.totlePrice += Float.parseFloat(good.getPrice());
				tvTotlePrice.setText(parseString(StaticData.totlePrice));

			}
		});

		holder.ivReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tMount = holder.tvMount.getText().toString();
				int iMount = Integer.parseInt(tMount);
				// At zero only a toast appears, so this button never takes the quantity or the
				// total below their value at zero.
				if (iMount == 0) {
					PublicMethod.toast(context, "不能再减少了哦！");
				} else {
					iMount--;
					holder.tvMount.setText(iMount + "");
					good.setQuantity(iMount + "");

					// Reaching zero removes the key instead of storing "0", so the preferences
					// keep only goods with a positive count.
					if (iMount == 0) {
						editor.remove(good.getId());
						editor.commit();
					} else {
						editor.putString(good.getId(), iMount + "");
						editor.commit();
					}

					StaticData.totlePrice -= Float.parseFloat(good.getPrice());
					String price = parseString(StaticData.totlePrice);
					// For example, taking 12.5 off a total of 12.5 leaves 0, which formats as
					// ".00" and is shown as "0.00".
					if (".00".equals(price)) {
						tvTotlePrice.setText("0.00");
					} else {
						tvTotlePrice.setText(price);
					}

				}
			}
		});

		// The image URL is ROOT_URL plus "cc/" plus the good's image name, built without checking
		// the name for null or empty.
		holder.ivDish.setImageUrl(AppConstant.ROOT_URL + "cc/"
				+ good.getDefault_image(), imageLoader);

		return convertView;
	}

	private String parseString(Float price) {
		return format.format(price);
	}

	class ViewHolder {
		TextView tvDishName;
		TextView tvDishDetail;
		TextView tvDishPrice;
		TextView tvMount;
		NetworkImageView ivDish;
		ImageView ivReduce;
		ImageView ivAdd;
	}
}

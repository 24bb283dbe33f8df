/*
 * Binds a list of activity records to rows of the item_activities layout, showing name, start and
 * end time, place and a network image. getView reuses a recycled row through the ViewHolder stored
 * in its tag. It then overwrites every shown field for the current position, so the row reflects
 * whatever the list holds when it is drawn. Images are loaded through the Volley ImageLoader and
 * the base file URL passed to the constructor.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.ActivitiesItemBean;
import com.JalsaZa.utils.PublicMethod;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ActivitiesListAdapter extends BaseAdapter{
	
	/**
	 * Held by reference, not copied, so getCount and getItem see any later change the owner makes
	 * to this list.
	 */
	private List<ActivitiesItemBean> mList;
	private Context mContext;
	private ImageLoader loader;
	/**
	 * Base address handed to PublicMethod.getImageUrl each time an image URL is built.
	 */
	private String fileUrl;
	
	public ActivitiesListAdapter(List<ActivitiesItemBean> list, Context context, ImageLoader loader, String fileUrl){
		mList = list;
		mContext = context;
		this.loader = loader;
		this.fileUrl = fileUrl;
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
		
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so one is inflated, its children
		// are looked up once and the holder is stored in the tag; later binds read the holder back
		// instead of calling findViewById again.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activities, null);
			holder = new ViewHolder();
			holder.tvActivityname = (TextView) convertView.findViewById(R.id.tv_activityname);
			holder.tvStarttime = (TextView) convertView.findViewById(R.id.tv_starttime);
			holder.tvEndtime = (TextView) convertView.findViewById(R.id.tv_endtime);
			holder.tvActAddress = (TextView) convertView.findViewById(R.id.tv_act_address);
			holder.ivActivity = (NetworkImageView) convertView.findViewById(R.id.iv_activity);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ActivitiesItemBean itemBean = mList.get(position);
		holder.tvActivityname.setText(itemBean.getActivitie_name());
		// Start and end times arrive as second counts and are scaled to milliseconds before being
		// passed on as a string, e.g. "1500000000" becomes "1500000000000". A non-numeric value
		// throws NumberFormatException. An empty time clears its text.
		if(itemBean.getStart_time() != null && !"".equals(itemBean.getStart_time())){
			holder.tvStarttime.setText("活动时间:" +
					PublicMethod.formatDate(Long.parseLong(itemBean.getStart_time())*1000+"", "yyyy-MM-dd HH:mm"));
		}else {
			// Clearing is needed because a recycled row may still show the previous item's time.
			holder.tvStarttime.setText("");
		}
		if(itemBean.getOver_time() != null && !"".equals(itemBean.getOver_time())){
			holder.tvEndtime.setText("结束时间:" +
					PublicMethod.formatDate(Long.parseLong(itemBean.getOver_time())*1000+"", "yyyy-MM-dd HH:mm"));
		}else {
			holder.tvEndtime.setText("");
		}
		// String concatenation turns a null place into the text "null" after the label.
		holder.tvActAddress.setText("地点:" + itemBean.getPoint());
		String image = itemBean.getImages();
		// The image is requested only for a non-empty name, and the NetworkImageView loads it
		// through the shared loader; without a name the image is cleared.
		if(image != null && !"".equals(image)){
			String imageUrl = PublicMethod.getImageUrl(fileUrl, "", image, "2");
			holder.ivActivity.setImageUrl(imageUrl, loader);
		}else {
			// Passing null also drops any request the recycled view still had pending for an
			// earlier row's image, so an old picture cannot appear on this row.
			holder.ivActivity.setImageUrl(null, loader);
		}
		
		return convertView;
	}
	
	
	/**
	 * Caches one row's child views; each inflated row keeps its own instance in its tag.
	 */
	class ViewHolder{
		TextView tvActivityname,tvStarttime,tvEndtime,tvActAddress;
		NetworkImageView ivActivity;
	}
}

/*
 * Fills a grid of industry categories, where each cell shows the category name and an icon fetched
 * from AppConstant.ROOT_URL joined with the bean's image path. Cells are recycled through a
 * ViewHolder kept in the view tag. The name is set directly while the icon is loaded by a separate
 * task.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.HomeIndustryBean;
import com.JalsaZa.utils.AppConstant;
import com.JalsaZa.utils.DownImgTask;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

/**
 * Home-page industry grid. Each bound cell starts its own DownImgTask for the category icon.
 */
public class HomeIndustryAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<HomeIndustryBean> mList;
	private ImageLoader mLoader;
	
	public HomeIndustryAdapter(Context context, List<HomeIndustryBean> list, ImageLoader loader){
		mContext = context;
		mList = list;
		mLoader = loader;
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepageindustry, null);
			holder = new ViewHolder();
			holder.ivIndustryIcon = (ImageView) convertView.findViewById(R.id.iv_industry_item);
			holder.tvIndustryName = (TextView) convertView.findViewById(R.id.tv_industry_item);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeIndustryBean industryBean = mList.get(position);
		holder.tvIndustryName.setText(industryBean.getCate_name());
		// A new DownImgTask is created and executed on every bind, including each rebind of a
		// recycled cell. It receives this cell's ImageView and the full icon URL, so one ImageView
		// can be the target of more than one task at a time.
		DownImgTask downImgTask = new DownImgTask(holder.ivIndustryIcon);
		downImgTask.execute(AppConstant.ROOT_URL + industryBean.getImage());
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivIndustryIcon;
		TextView tvIndustryName;
	}

}

/*
 * Binds recommended merchants to cells that show a sized network image and a shortened name.
 * getView recycles cells through the ViewHolder and resizes the image from the total width given
 * to the constructor. It loads the image through the Volley ImageLoader with a fade-in and sets
 * the name after cutting it with cutString.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.HomeRecommendBean;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class HomeRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeRecommendBean> mList;
	private ImageLoader mLoader;
	/**
	 * Total width used to size every image cell; it is fixed at construction and never updated.
	 */
	private int totleWidth;
	
	public HomeRecommendAdapter(Context context, List<HomeRecommendBean> list,
			ImageLoader imageLoader, int width){
		mContext = context;
		mList = list;
		mLoader = imageLoader;
		totleWidth = width;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepagerecommend, null);
			holder = new ViewHolder();
			holder.iv = (NetworkImageView) convertView.findViewById(R.id.iv_recommend_item);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_shopname);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeRecommendBean bean = mList.get(position);
		
		// The cast requires the image's layout params to be LinearLayout params. Width is 38% of
		// the total and height keeps a 19:10 ratio, with integer truncation: a total of 1000 gives
		// 1000*0.76/2 = 380 wide and 380*10/19 = 200 high.
		android.widget.LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.iv.getLayoutParams();
		ll.width = (int) (totleWidth*0.76/2);
		ll.height = ll.width*10/19;
		holder.iv.setLayoutParams(ll);
		
		String imgUrl = bean.getMerchant_image();
		// The 700 ms fade-in runs only when an image URL is present; without one the image is
		// cleared.
		if(imgUrl != null && !"".equals(imgUrl)){
			String imageUrl = PublicMethod.getImageUrl(StaticData.file_url, "", imgUrl, "3");
			LogMsg.i("推荐图片 = " + imageUrl);
			holder.iv.setImageUrl(imageUrl, mLoader);
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(700);
			holder.iv.startAnimation(alpha);
		}else {
			holder.iv.setImageUrl(null, mLoader);
		}
		
		holder.tvName.setText(cutString(bean.getMerchant_name()));
		return convertView;
	}
	
	/**
	 * Keeps at most the first four characters: "ABCDEF" gives "ABCD", while a name of four
	 * characters or fewer comes back whole. A null name throws NullPointerException at
	 * str.length().
	 */
	private String cutString(String str){
		StringBuffer buffer = new StringBuffer();
		buffer.delete(0, buffer.length());
		int nums = 0;
		if(str.length() > 4){
			nums = 4;
		}else {
			nums = str.length();
		}
		for (int i = 0; i < nums; i++) {
			buffer.append(str.charAt(i));
		}
		return buffer.toString();
	}
	
	class ViewHolder{
		NetworkImageView iv;
		TextView tvName;
	}
}

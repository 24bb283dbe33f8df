/*
 * Lists the merchants of an industry with image, name, opening hours, address and distance from
 * the user. getView recycles rows through a ViewHolder and parses the merchant's coordinates. It
 * passes them to getLength, which compares them with the user location saved in the "mylocation"
 * SharedPreferences. The merchant image is loaded through the Volley ImageLoader. Text and image
 * fields are rewritten or cleared on each bind, so a recycled row keeps none of the values from an
 * earlier merchant.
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
import com.JalsaZa.bean.IndustryHomeBean;
import com.JalsaZa.utils.LogMsg;
import com.JalsaZa.utils.PublicMethod;
import com.JalsaZa.utils.StaticData;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class IndustryShoplistAdapter extends BaseAdapter {
	
	private List<IndustryHomeBean> mList;
	private ImageLoader mImageLoader;
	private Context mContext;
	
	public IndustryShoplistAdapter(List<IndustryHomeBean> list,ImageLoader imageLoader,Context context){
		mList = list;
		mImageLoader = imageLoader;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_industry_list, null);
			holder.ivShopimg = (NetworkImageView) convertView.findViewById(R.id.iv_shopimg);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.ivDiscount = (ImageView) convertView.findViewById(R.id.iv_discount);
			holder.tvLength = (TextView) convertView.findViewById(R.id.tv_length);
			holder.tvOpenTime = (TextView) convertView.findViewById(R.id.tv_opentime);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		IndustryHomeBean industryHomeBean = mList.get(position);
		holder.tvShopName.setText(industryHomeBean.getMerchant_name());
		holder.tvOpenTime.setText("营业时间:" + industryHomeBean.getMerchant_opentime());
		holder.tvAddress.setText(industryHomeBean.getMerchant_addr());
		// Distance is shown only when both coordinates are non-empty, else it is cleared. They must
		// then parse as doubles, or parseDouble throws.
		if(industryHomeBean.getLatitude() != null && !"".equals(industryHomeBean.getLatitude()) &&
				industryHomeBean.getLongitude() != null && !"".equals(industryHomeBean.getLongitude())){
			LatLng pt1 = new LatLng(Double.parseDouble(industryHomeBean.getLatitude()),
					Double.parseDouble(industryHomeBean.getLongitude()));
			String length = getLength(pt1);
			holder.tvLength.setText(length);
		}else {
			// Clearing matters because the row may be recycled from a merchant that did have a
			// distance.
			holder.tvLength.setText("");
		}
		// The image is handled like the coordinates: a null or empty name skips the request.
		String mImage = industryHomeBean.getMerchant_image();
		if(mImage != null && !"".equals(mImage)){
			String imgUrl = PublicMethod.getImageUrl(StaticData.file_url, "", industryHomeBean.getMerchant_image(), "2");
			LogMsg.i(imgUrl);
			holder.ivShopimg.setImageUrl(imgUrl, mImageLoader);
		}else {
			// Passing null also drops any request still pending from this row's previous merchant.
			holder.ivShopimg.setImageUrl(null, mImageLoader);
		}
		
		return convertView;
	}
	
	// Distance from the stored user location to pt1, or "0.0" when no location is stored
	private String getLength(LatLng pt1){
		// Both stored strings are parsed before the check below, so a stored value that is not
		// numeric throws NumberFormatException, even in the case where "0.0" would have been
		// returned.
		SharedPreferences sp = mContext.getSharedPreferences("mylocation", Context.MODE_PRIVATE);
		String lat2 = sp.getString("latitude", "0.0");
		String lon2 = sp.getString("longitude", "0.0");
		LatLng pt2 = new LatLng(Double.parseDouble(lat2), Double.parseDouble(lon2));
		String length = "0.0";
		// The test compares the exact text "0.0", and a distance is computed only when neither
		// coordinate equals it. A stored "0" or "0.00" therefore counts as a real location.
		if(!"0.0".equals(lat2) && !"0.0".equals(lon2)){
			// DistanceUtil from the Baidu map SDK gives the distance between the two points in
			// metres. The int cast drops the fraction, so 1234.7 becomes "1234".
			double Length = DistanceUtil.getDistance(pt1, pt2);
			length = "" + (int)Length;
		}
		return length;
	}
	
	class ViewHolder{
		NetworkImageView ivShopimg;
		TextView tvShopName,tvLength,tvOpenTime,tvAddress;
		ImageView ivDiscount;
	}
}

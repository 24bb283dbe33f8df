/*
 * Shows hot city names in a grid, one text cell per CityBean, recycling cells through a ViewHolder
 * kept in the view tag.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.CityBean;
import com.JalsaZa.utils.Base64;

import java.util.List;

public class HotCitiesGvAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<CityBean> topCityList;
	
	public HotCitiesGvAdapter(Context context,List<CityBean> topCityList){
		mContext = context;
		this.topCityList = topCityList;
	}
	
	@Override
	public int getCount() {
		return topCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return topCityList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hotcities, null);
			holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_cityname);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityBean cityBean = topCityList.get(position);
		// The city name is stored Base64 encoded. It is decoded into bytes by the project's Base64
		// helper, and new String turns the bytes into text with the platform default charset, so
		// the shown name is correct only if that charset matches the one used when the name was
		// encoded.
		byte[] cityByte = Base64.decode(cityBean.getCity());
		String city = new String(cityByte);
		holder.tvCityName.setText(city);
		return convertView;
	}
	
	class ViewHolder{
		TextView tvCityName;
	}

}

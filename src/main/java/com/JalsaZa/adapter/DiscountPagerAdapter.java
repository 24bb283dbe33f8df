/*
 * Pages through a fixed list of prebuilt NetworkImageView objects, adding a view to the pager when
 * its page is created and removing it when the page is dropped.
 */
package com.JalsaZa.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 优惠券图片轮播，每页一张图片
 */
public class DiscountPagerAdapter extends PagerAdapter {

	private List<NetworkImageView> views;

	public DiscountPagerAdapter(List<NetworkImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough to match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove it before the same page is
		// instantiated again.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

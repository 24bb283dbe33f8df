/*
 * Runs a three-page swipe guide and records that it has been shown. On creation, initComponent
 * builds the three guide fragments and writes loginState=false and the current version code to the
 * "isFirstLogin" preferences. It then hands the fragments to a GuidePagerAdapter on the ViewPager
 * and registers this activity as the page listener. addPoints creates one indicator dot per page,
 * and onPageSelected keeps exactly one dot blue by tracking the previously selected index in
 * prePosition.
 */
package com.JalsaZa.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.JalsaZa.R;
import com.JalsaZa.activity.fragment.GuidePager1;
import com.JalsaZa.activity.fragment.GuidePager2;
import com.JalsaZa.activity.fragment.GuidePager3;
import com.JalsaZa.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Guide extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private ViewPager vpGuide;
	private LinearLayout llPoints;
	/**
	 * Index of the dot currently drawn blue. It starts at 0 to match the first dot that addPoints
	 * highlights, and onPageSelected greys this dot before moving the highlight.
	 */
	private int prePosition = 0;
	List<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initComponent();
	}

	private void initComponent() {

		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		llPoints = (LinearLayout) findViewById(R.id.ll_dots);
		fragments = new ArrayList<Fragment>();
		Fragment fg1 = new GuidePager1();
		Fragment fg2 = new GuidePager2();
		Fragment fg3 = new GuidePager3();
		fragments.add(fg1);
		fragments.add(fg2);
		fragments.add(fg3);
		// The preferences are written before the pager is shown, so the flag and version code are
		// stored even if the user leaves the guide at once; commit writes them synchronously.
		SharedPreferences loginState = getSharedPreferences("isFirstLogin", MODE_PRIVATE);
		SharedPreferences.Editor editor = loginState.edit();
		editor.putBoolean("loginState", false);
		editor.putInt("code", getVersionCode());
		editor.commit();
		GuidePagerAdapter adapter = new GuidePagerAdapter(
				getSupportFragmentManager(), fragments);
		vpGuide.setAdapter(adapter);
		vpGuide.setCurrentItem(0);
		vpGuide.setOnPageChangeListener(this);
		addPoints();

	}

	private void addPoints() {
		// The dot count is fixed at 3 and must match the number of fragments, because
		// onPageSelected looks dots up by page position with getChildAt and gets null for a page
		// without a dot.
		for (int i = 0; i < 3; i++) {
			View dot = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
			params.leftMargin = 20;
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.icon_guide_grey);
			dot.setId(i);
			dot.setEnabled(false);
			llPoints.addView(dot);
		}
		llPoints.getChildAt(0).setBackgroundResource(R.drawable.icon_guide_blue);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Example: moving from page 0 to page 1 greys child 0, colours child 1 and stores 1, so
		// the next page change greys that dot.
		llPoints.getChildAt(prePosition).setBackgroundResource(
				R.drawable.icon_guide_grey);
		llPoints.getChildAt(position).setBackgroundResource(
				R.drawable.icon_guide_blue);
		prePosition = position;
	}

	public int getVersionCode() {
		// Falls back to 1 when the package lookup throws, so callers always get a value.
		int versionCode = 1;
		PackageManager pm;
		try {
			pm = this.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}

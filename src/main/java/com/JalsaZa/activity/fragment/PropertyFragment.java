/*
 * Inflates the property tab, shows the village name read through GetParamsUtil, and turns two rows
 * into entries for further screens. onCreateView inflates the layout and only then calls
 * initComponent, which looks up the views and registers the fragment itself as their click
 * listener. onClick then maps the clicked row's id to VillageNotification or ServerEvaluation.
 */
package com.JalsaZa.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.activity.property.ServerEvaluation;
import com.JalsaZa.activity.property.VillageNotification;
import com.JalsaZa.utils.GetParamsUtil;

/**
 * 物业
 */
public class PropertyFragment extends Fragment implements View.OnClickListener {

	// 视图对象
	private View view;
	// 小区名称
	private TextView tvVillage;
	// 物业通知
	private LinearLayout llNotification;
	// 服务评价
	private LinearLayout llEvaluation;
	private GetParamsUtil paramsUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_property, container, false);
		// initComponent searches inside the view field, so it must run after the inflate has
		// assigned it.
		initComponent();
		return view;
	}

	private void initComponent() {
		paramsUtil = new GetParamsUtil(getActivity());
		tvVillage = (TextView) view.findViewById(R.id.tv_village);
		tvVillage.setText(paramsUtil.getVillageName());
		llNotification = (LinearLayout) view.findViewById(R.id.ll_notification);
		llEvaluation = (LinearLayout) view.findViewById(R.id.ll_evaluation);
		llNotification.setOnClickListener(this);
		llEvaluation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two row ids start a screen; any other id falls to default and does nothing.
		switch (v.getId()) {
		// 物业通知
		case R.id.ll_notification:
			startActivity(new Intent(getActivity(), VillageNotification.class));
			break;
		// 服务评价
		case R.id.ll_evaluation:
			startActivity(new Intent(getActivity(), ServerEvaluation.class));
			break;

		default:
			break;
		}
	}
}

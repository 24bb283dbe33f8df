/*
 * Last page of the intro guide. Its button opens Main and finishes the hosting activity.
 */
package com.JalsaZa.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.JalsaZa.R;
import com.JalsaZa.activity.Main;

/**
 * 引导页最后一页，"立即体验" 打开主页并关闭引导页
 */
public class GuidePager3 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guidepager3, container, false);
		view.findViewById(R.id.tv_experience).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Main.class));
				// Finishing the host removes the guide from the back stack, so pressing back from
				// Main does not return to it.
				getActivity().finish();
			}
		});
		return view;
	}
}

/*
 * Shows user comments as rows with user name, time, text, a row of five star images and an
 * optional reply block. Every getView call inflates a new row, so no star images or visibility
 * settings carry over from another position. isEnabled and the row's own setEnabled(false)
 * together keep rows from being selected or clicked.
 */
package com.JalsaZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalsaZa.R;
import com.JalsaZa.bean.CommentBean;

import java.util.List;

public class CommentsListAdapter extends BaseAdapter{
	
	private List<CommentBean> mList;
	private Context mContext;
	
	public CommentsListAdapter(List<CommentBean> list, Context context){
		mList = list;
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

	/**
	 * Returning false for every position makes the list treat all rows as non-selectable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is always replaced by a fresh inflation, so each row starts from the
			// layout's default star images and a visible reply block.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_comment, null);
			TextView tvUserId = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_commenttime);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			ImageView ivStar1 = (ImageView) convertView.findViewById(R.id.iv_star1);
			ImageView ivStar2 = (ImageView) convertView.findViewById(R.id.iv_star2);
			ImageView ivStar3 = (ImageView) convertView.findViewById(R.id.iv_star3);
			ImageView ivStar4 = (ImageView) convertView.findViewById(R.id.iv_star4);
			ImageView ivStar5 = (ImageView) convertView.findViewById(R.id.iv_star5);
			TextView tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			LinearLayout llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
		
		CommentBean commentBean = mList.get(position);
		tvUserId.setText(commentBean.getUser_name());
		tvTime.setText(commentBean.getEvaluate_time());
		tvContent.setText(commentBean.getEvaluate_content());
		// Stars are filled from the fifth backwards, and the number filled is five minus the
		// value: "4" fills one, "1" fills four and "0" fills all five. Any other value, null
		// included, matches no branch and leaves the layout's images unchanged.
		String num = commentBean.getEvaluate_star();
		if("4".equals(num)){
			ivStar5.setImageResource(R.drawable.star);
		}else if("3".equals(num)){
			ivStar5.setImageResource(R.drawable.star);
			ivStar4.setImageResource(R.drawable.star);
		}else if("2".equals(num)){
			ivStar5.setImageResource(R.drawable.star);
			ivStar4.setImageResource(R.drawable.star);
			ivStar3.setImageResource(R.drawable.star);
		}else if("1".equals(num)){
			ivStar5.setImageResource(R.drawable.star);
			ivStar4.setImageResource(R.drawable.star);
			ivStar3.setImageResource(R.drawable.star);
			ivStar2.setImageResource(R.drawable.star);
		}else if("0".equals(num)){
			ivStar5.setImageResource(R.drawable.star);
			ivStar4.setImageResource(R.drawable.star);
			ivStar3.setImageResource(R.drawable.star);
			ivStar2.setImageResource(R.drawable.star);
			ivStar1.setImageResource(R.drawable.star);
		}
		// Only an empty string hides the reply block; a null reply leaves the block visible and
		// passes null to setText.
		if("".equals(commentBean.getReply_content())){
			llReply.setVisibility(View.GONE);
		}else {
			tvReply.setText(commentBean.getReply_content());
		}
		
		convertView.setEnabled(false);
		return convertView;
	}
}

package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.JalsaZa.R;

/**
 * Stand-in for the XListView pull-to-refresh list (own code, written from this app's calls): a
 * ListView with a header row (position 0) and a "load more" footer row after the items. Pulling
 * down at the top asks the listener to refresh; pulling up at the bottom asks it to load more.
 */
public class XListView extends ListView {
	private static final int PULL_DISTANCE = 50;
	private IXListViewListener listener;
	private View header, footer;
	private boolean pullRefresh = true, pullLoad = true;
	private float downY;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addHeaderView(header);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getFooterViewsCount() == 0) {
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		header.findViewById(R.id.xlistview_header_content).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.findViewById(R.id.xlistview_footer_content).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		((TextView) header.findViewById(R.id.xlistview_header_hint_textview)).setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		((TextView) header.findViewById(R.id.xlistview_header_time)).setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			if (pullRefresh && dy > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				((TextView) header.findViewById(R.id.xlistview_header_hint_textview)).setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			} else if (pullLoad && dy < -PULL_DISTANCE && getLastVisiblePosition() >= getCount() - 1) {
				((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).setText(R.string.xlistview_footer_hint_ready);
				listener.onLoadMore();
			}
		}
		return super.onTouchEvent(ev);
	}
}

package com.pelmerex.daijia.app.commonview.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A pull-to-refresh ListView; its list holds one header row, so item positions start at 1. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private final TextView mHeader;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextSize(12);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(0, pad, 0, pad);
		mHeader.setText("下拉刷新");
		mRefreshableView.addHeaderView(mHeader, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void onRefreshingChanged(boolean refreshing) {
		mHeader.setText(refreshing ? "正在刷新..." : "下拉刷新");
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		return lv.getChildCount() == 0
				|| lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int n = lv.getChildCount();
		return n == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}

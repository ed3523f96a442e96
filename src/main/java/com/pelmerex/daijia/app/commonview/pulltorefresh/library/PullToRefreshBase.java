package com.pelmerex.daijia.app.commonview.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/** A LinearLayout holding a view that is refreshed by pulling down at its top or up at its bottom. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final int mTouchSlop;
	private final int mThreshold; // 松手时需超过的拉动距离
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private boolean mCanDown, mCanUp;
	private int mPull; // 1 = 下拉, -1 = 上拉, 0 = 无
	private float mDownX, mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected void onRefreshingChanged(boolean refreshing) {
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			onRefreshingChanged(false);
		}
	}

	// DOWN 记录起点；MOVE 超过 slop 且方向允许时开始拉动
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPull = 0;
			mCanDown = !mRefreshing && mMode != Mode.PULL_FROM_END && isReadyForPullStart();
			mCanUp = !mRefreshing && mMode != Mode.PULL_FROM_START && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPull == 0 && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				mPull = dy > 0 && mCanDown ? 1 : dy < 0 && mCanUp ? -1 : 0;
			}
			break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			track(ev);
			return mCanDown || mCanUp;
		}
		if (!track(ev)) {
			return action == MotionEvent.ACTION_MOVE;
		}
		float dy = ev.getY() - mDownY;
		if (action == MotionEvent.ACTION_MOVE) {
			mRefreshableView.setTranslationY(mPull > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mRefreshableView.setTranslationY(0);
			int pull = mPull;
			mPull = 0;
			if (action == MotionEvent.ACTION_UP && dy * pull > mThreshold && !mRefreshing) {
				mRefreshing = true;
				onRefreshingChanged(true);
				if (mListener != null) {
					if (pull > 0) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			}
		}
		return true;
	}
}

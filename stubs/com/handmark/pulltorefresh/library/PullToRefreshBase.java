// Stand-in for the Android-PullToRefresh library (com.handmark): a vertical LinearLayout that
// wraps the refreshable view (made by the subclass in the constructor) with a "refreshing" line
// above it and a "loading" line below it. Dragging past the top or the bottom of the view, or
// calling setRefreshing(), calls the refresh listener as allowed by the mode; onRefreshComplete()
// ends the refresh. Views declared inside it in a layout go into the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private FrameLayout mWrapper;
	private TextView mHeaderText;
	private TextView mFooterText;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private float mDownY;
	private Mode mPullFrom;
	private int mTouchSlop;
	private float mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = 60 * getResources().getDisplayMetrics().density;

		mHeaderText = createIndicator(context, "正在刷新...");
		mFooterText = createIndicator(context, "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		mWrapper = new FrameLayout(context);
		mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mHeaderText, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterText, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView createIndicator(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(android.view.Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}

	/**
	 * Children declared inside this view in a layout belong to the refreshable view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * The empty view is shown in place of the refreshable view; a view that has no parent yet is
	 * added over it.
	 */
	protected void addEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			mWrapper.addView(emptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Refreshes as a pull from the top would.
	 */
	public void setRefreshing() {
		setRefreshing(Mode.PULL_FROM_START);
	}

	/**
	 * Refreshes as a pull from the given end would (PULL_FROM_START: onPullDownToRefresh,
	 * PULL_FROM_END: onPullUpToRefresh; onRefresh for either). Nothing happens when the mode does
	 * not allow that end or a refresh is still running.
	 */
	public void setRefreshing(Mode from) {
		if (mRefreshing || !allows(from)) {
			return;
		}
		mRefreshing = true;
		if (from == Mode.PULL_FROM_START) {
			mHeaderText.setVisibility(View.VISIBLE);
		} else {
			mFooterText.setVisibility(View.VISIBLE);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setVisibility(View.GONE);
		mFooterText.setVisibility(View.GONE);
	}

	private boolean allows(Mode from) {
		return mMode == Mode.BOTH || mMode == from;
	}

	/**
	 * The end a vertical drag of dy pulls from, or null when it only scrolls the view.
	 */
	private Mode pullDirection(float dy) {
		boolean shown = mRefreshableView.getVisibility() == View.VISIBLE;
		if (dy > mTouchSlop && allows(Mode.PULL_FROM_START)
				&& !(shown && mRefreshableView.canScrollVertically(-1))) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -mTouchSlop && allows(Mode.PULL_FROM_END)
				&& !(shown && mRefreshableView.canScrollVertically(1))) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullFrom = null;
			break;
		case MotionEvent.ACTION_MOVE:
			mPullFrom = pullDirection(ev.getY() - mDownY);
			return mPullFrom != null;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullFrom = null;
			return mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (mPullFrom == null) {
				mPullFrom = pullDirection(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPullFrom != null && Math.abs(ev.getY() - mDownY) >= mPullDistance) {
				setRefreshing(mPullFrom);
			}
			mPullFrom = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPullFrom = null;
			return true;
		default:
			return false;
		}
	}
}

/*
 * onTouchEvent drives both features. Moves while the top row is visible resize the header by the
 * finger's travel divided by PULL_RATIO. Any action other than down or move, such as the release,
 * then either starts a refresh or collapses the header. pullRefreshing and pullLoading block a
 * second request until stopRefresh or stopLoadMore clears them, so the caller must call those
 * after each onRefresh or onLoadMore.
 */
package com.belnetro.shangpinhealth.user.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more.
 * A header row (position 0, so item positions start at 1) grows as the list is pulled down at its
 * top; released past its full height it starts onRefresh, until stopRefresh. When load-more is
 * enabled a footer row "查看更多" starts onLoadMore on a tap, or when the list is pulled up at its
 * end, until stopLoadMore.
 */
public class XListView extends ListView {

	/**
	 * A 90px drag grows the header by 50px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listViewListener;

	private LinearLayout headerView;
	private TextView headerHintView;
	private TextView headerTimeView;
	private int headerHeight;
	/**
	 * True from a release past the threshold until stopRefresh; meanwhile the header stays at full
	 * height and pulling is ignored.
	 */
	private boolean pullRefreshing = false;

	private LinearLayout footerView;
	private TextView footerHintView;
	private boolean enablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable(false).
	 */
	private boolean pullLoading = false;

	/**
	 * -1 marks that no gesture is being tracked; it is reset on every release.
	 */
	private float lastY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// 60dp is both the header's open height and the pull threshold for a refresh.
		headerHeight = (int) (60 * density);

		// header: a container whose height follows the pull, holding the hint and last refresh time
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER);
		headerHintView = new TextView(context);
		headerHintView.setText("下拉刷新");
		headerHintView.setTextColor(Color.GRAY);
		headerTimeView = new TextView(context);
		headerTimeView.setTextColor(Color.GRAY);
		headerTimeView.setTextSize(12);
		headerView.addView(headerHintView);
		headerView.addView(headerTimeView);
		// A new view has no layout params, so they are set here before setHeaderHeight reads and
		// changes them.
		headerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		// Not selectable, and it takes position 0, so adapter positions shift by one.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerHintView = new TextView(context);
		footerHintView.setText("查看更多");
		footerHintView.setTextColor(Color.GRAY);
		footerHintView.setGravity(Gravity.CENTER);
		footerHintView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * density)));
		// Hidden until setPullLoadEnable(true), so a tap cannot start a load before then.
		footerHintView.setVisibility(View.GONE);
		footerView.addView(footerHintView);
		footerHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer row stays in the list when load-more is off; only its text view hides.
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footerHintView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Clearing an unfinished load here means turning load-more back on lets startLoadMore run
		// again.
		if (!enable) {
			pullLoading = false;
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerHintView.setText("下拉刷新");
			// Does nothing if no refresh is running.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerHintView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTimeView.setText("最近更新：" + time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Negative heights clamp to 0, so pushing back up past the start leaves the header closed.
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return headerView.getLayoutParams().height;
	}

	private void startLoadMore() {
		// Guards both the tap and the pull-up path, so repeated triggers during a load start
		// nothing.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerHintView.setText("正在加载...");
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down event was seen, tracking starts at this event, so its first move gives a
		// delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header resizes only while the top row is on screen, no refresh runs, and the
				// header is already open or the finger moves down; moving up with a closed header
				// scrolls the list as usual.
				if (getFirstVisiblePosition() == 0 && !pullRefreshing
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// With the header at 40px and the finger down 18px, it becomes 40 + 18 / 1.8 =
					// 50px.
					setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
					headerHintView.setText(getHeaderHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
					// Keeps the list at its top so the growing header stays in view; returning
					// true skips ListView's own scrolling.
					setSelection(0);
					return true;
				}
				// The last position is the footer row, so this fires when the footer is visible
				// and the finger moves up.
				if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					startLoadMore();
				}
				break;
			default:
				lastY = -1;
				// Released with the header taller than 60dp, the refresh starts and the header
				// settles at exactly 60dp; at 60dp or less it closes to 0.
				if (getFirstVisiblePosition() == 0 && !pullRefreshing) {
					if (getHeaderHeight() > headerHeight) {
						pullRefreshing = true;
						setHeaderHeight(headerHeight);
						headerHintView.setText("正在刷新...");
						if (listViewListener != null) {
							listViewListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		// Except during a header pull, every event still reaches ListView for scrolling and
		// clicks.
		return super.onTouchEvent(ev);
	}
}

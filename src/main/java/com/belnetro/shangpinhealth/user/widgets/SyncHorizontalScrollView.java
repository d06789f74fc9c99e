package com.belnetro.shangpinhealth.user.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal tab strip. The left arrow shows while there is more strip to the left, the right
 * arrow while there is more to the right.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View navView;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * navView is the scrolled content (the tab row); the activity gives the screen width used
	 * before this view has been laid out.
	 */
	public void setSomeParam(View navView, ImageView leftImage, ImageView rightImage, Activity context) {
		this.navView = navView;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		if (navView == null) {
			return;
		}
		int visibleWidth = getWidth() > 0 ? getWidth() : windowWidth;
		int scrollX = getScrollX();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(scrollX + visibleWidth < navView.getWidth() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showAndHideArrow();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}
}

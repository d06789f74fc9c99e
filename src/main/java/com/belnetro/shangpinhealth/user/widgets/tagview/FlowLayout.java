/*
 * onMeasure and onLayout walk the children in the same order with the same wrapping rule: a child
 * that would pass the right edge starts a new row, rows stack with the same gap used between
 * children, and each row is as tall as its tallest child. onMeasure measures every child and sums
 * the rows into its height. onLayout reuses those measured sizes, so the two loops must keep an
 * identical rule or children would land outside the measured height.
 */
package com.belnetro.shangpinhealth.user.widgets.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when one does not fit. Base of the tag
 * lists.
 */
abstract class FlowLayout extends ViewGroup {

	private int spacing;

	FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp in pixels, used both between children in a row and between rows.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child may be at most the inner width, so one child alone never needs more than
			// a row.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > 0 keeps a row from ever being empty. With inner width 300 and 16px spacing,
			// children 120, 120 and 100 wide: the second fits (136 + 120 = 256), the third does
			// not (272 + 100 > 300) and starts row two.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// y is the top of the last row; with no children the height is just the padding.
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		// Width always takes the full spec size; resolveSize holds the height to an exact or
		// at-most limit.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Recomputed from the final bounds; this matches onMeasure when the layout gets the width
		// it measured with.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}

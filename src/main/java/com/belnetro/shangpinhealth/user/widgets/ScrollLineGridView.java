/*
 * Measures the grid with an AT_MOST height so large that every row gets laid out, then, once the
 * cells are drawn, strokes a 1-pixel grey rectangle on the bounds of each child view.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Full-height GridView (for use inside a ScrollView) that draws a thin line around every cell,
 * so it reads as a timetable.
 */
public class ScrollLineGridView extends GridView {

	private Paint linePaint = new Paint();

	public ScrollLineGridView(Context context) {
		super(context);
		initPaint();
	}

	public ScrollLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size inside the 30 bits a MeasureSpec holds for size, since its
		// top two bits carry the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Cells are drawn first so the lines sit on top of their contents.
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each rectangle follows the child's own left, top, right and bottom, so any spacing
			// set on the grid shows as a gap between outlines.
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), linePaint);
		}
	}
}

/*
 * A ListView with no selector and no focus that measures itself tall enough to hold all of its
 * rows, so it can sit inside another scrolling container.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        this(context, null);
        setSelector(android.R.color.transparent);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(android.R.color.transparent);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 (536870911) fits in the size bits of a MeasureSpec, whose top two
        // bits hold the mode. Measuring AT_MOST that size lets the list report its full content
        // height instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}

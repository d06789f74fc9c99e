package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same as AutoHeightViewPager (height follows the tallest page), used by the rescue details screen.
 */
public class AutoHeightViewPager1 extends AutoHeightViewPager {

	public AutoHeightViewPager1(Context context) {
		super(context);
	}

	public AutoHeightViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

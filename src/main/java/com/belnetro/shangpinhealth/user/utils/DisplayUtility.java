package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Keeps the display metrics of the last activity shown and converts dp to px with them.
 */
public class DisplayUtility {
	private static DisplayUtility instance;
	private DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

	private DisplayUtility() {
	}

	public static DisplayUtility instance() {
		if (instance == null) {
			instance = new DisplayUtility();
		}
		return instance;
	}

	public void updateDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayMetrics = dm;
	}

	/**
	 * For example 75 dp at density 3 gives 225 px.
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * displayMetrics.density + 0.5f);
	}
}

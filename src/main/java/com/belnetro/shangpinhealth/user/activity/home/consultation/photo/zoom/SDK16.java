/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame and exists only
 * from API 16, so callers on older versions must not reach it.
 */
package com.belnetro.shangpinhealth.user.activity.home.consultation.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(final View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}

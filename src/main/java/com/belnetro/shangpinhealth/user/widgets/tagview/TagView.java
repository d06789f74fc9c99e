/*
 * Each view keeps its own GradientDrawable as background. setChecked changes only the fill colour
 * and the text colour; the corner radius and the 1dp blue outline set in the constructor stay for
 * both states. A new view starts unchecked.
 */
package com.belnetro.shangpinhealth.user.widgets.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A rounded label showing one Tag. A checked tag is drawn filled (blue with white text), an
 * unchecked one outlined.
 */
public class TagView extends TextView {

	private GradientDrawable background = new GradientDrawable();

	public TagView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 12dp of padding left and right, 6dp top and bottom, converted to pixels.
		int h = (int) (12 * density);
		int v = (int) (6 * density);
		setPadding(h, v, h, v);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		background.setCornerRadius(15 * density);
		// The outline is 1dp wide, truncated to whole pixels.
		background.setStroke((int) density, Color.parseColor("#3F9FE0"));
		setBackgroundDrawable(background);
		setChecked(false);
	}

	/**
	 * Package-private, so only classes in this package can change the state.
	 */
	void setChecked(boolean checked) {
		background.setColor(checked ? Color.parseColor("#3F9FE0") : Color.WHITE);
		setTextColor(checked ? Color.WHITE : Color.parseColor("#666666"));
		invalidate();
	}
}

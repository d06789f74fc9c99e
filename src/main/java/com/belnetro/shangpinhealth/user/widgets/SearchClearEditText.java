/*
 * The clear icon is shown or hidden by swapping the right compound drawable, not by changing its
 * bounds. Focus changes and text changes both go through setClearIconVisible. The focused flag,
 * updated in onFocusChanged, lets onTextChanged leave the icon alone while the box is not focused.
 * Releasing a touch inside the band where the icon sits empties the text.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search box with a clear (x) icon at its right end. The icon shows while the box has focus and
 * holds text; touching it empties the box. The icon is the layout's drawableRight, or the
 * platform's clear icon when the layout gives none.
 */
public class SearchClearEditText extends EditText implements TextWatcher {

	private Drawable clearDrawable;
	private boolean focused;

	public SearchClearEditText(Context context) {
		this(context, null);
	}

	public SearchClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SearchClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of getCompoundDrawables is the right drawable (order left, top, right, bottom);
		// it is kept here because setClearIconVisible(false) then removes it from the view.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set once before it
		// is ever attached.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		this.focused = focused;
		// Gaining focus with an empty box keeps the icon hidden.
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Testing the current right drawable means a touch in that area does nothing while the
		// icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon occupies x from width minus total right padding (which includes the
			// drawable) up to width minus plain right padding; with width 300, paddingRight 10 and
			// totalPaddingRight 50, a release at x between 250 and 290 clears the box.
			boolean touchIcon = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchIcon) {
				setText("");
			}
		}
		// The event still reaches EditText so cursor placement and focus keep working; the emptied
		// text then hides the icon through onTextChanged.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set from code while unfocused never shows the icon.
		if (focused) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

/*
 * Builds its layout in code, with no XML: a row of three NumberPickers above the cancel and commit
 * buttons. The hour and minute pickers show zero-padded labels from twoDigits, but their values
 * stay plain integers, so the commit handler pads them again when it builds the strings. No start
 * value is set, so each picker opens at its minimum: day 1, 00:00.
 */
package com.belnetro.shangpinhealth.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Day / hour / minute picker dialog. "确定" passes the picked values to onCommitBtnClick as day
 * "1".."31", hours "00".."23" and minutes "00".."59"; the base method closes the dialog, so
 * overrides call super and then use the values. "取消" just closes it.
 */
public class TimePickerDialog extends Dialog {

	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public TimePickerDialog(Activity activity) {
		super(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout pickers = new LinearLayout(activity);
		pickers.setGravity(Gravity.CENTER);
		// Any day from 1 to 31 can be picked. Nothing here ties the day to a month, so a caller
		// that needs a valid date must check it.
		dayPicker = newPicker(activity, 1, 31, null);
		// NumberPicker needs the label count to match max - min + 1, here 24 for 0..23. Value 7
		// shows labels[7], which is "07".
		hourPicker = newPicker(activity, 0, 23, twoDigits(24));
		minutePicker = newPicker(activity, 0, 59, twoDigits(60));
		pickers.addView(dayPicker);
		pickers.addView(hourPicker);
		pickers.addView(minutePicker);
		root.addView(pickers);

		LinearLayout buttons = new LinearLayout(activity);
		Button cancelBtn = new Button(activity);
		cancelBtn.setText("取消");
		Button commitBtn = new Button(activity);
		commitBtn.setText("确定");
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(commitBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getValue returns the integer, not the shown label, so hour 7 and minute 5 are
				// padded here to "07" and "05". The day stays unpadded.
				onCommitBtnClick(String.valueOf(dayPicker.getValue()),
						String.format("%02d", hourPicker.getValue()),
						String.format("%02d", minutePicker.getValue()));
			}
		});
	}

	private static NumberPicker newPicker(Activity activity, int min, int max, String[] labels) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		if (labels != null) {
			picker.setDisplayedValues(labels);
		}
		return picker;
	}

	/**
	 * Builds the labels for values 0..count-1. A count of 60 gives "00" to "59", each index
	 * matching its own value.
	 */
	private static String[] twoDigits(int count) {
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = String.format("%02d", i);
		}
		return labels;
	}

	/**
	 * Overrides must call super to close the dialog. Without it the dialog stays open after the
	 * commit tap.
	 */
	public void onCommitBtnClick(String day, String hours, String minutes) {
		dismiss();
	}
}

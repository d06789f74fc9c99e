/*
 * Builds the whole picker in the constructor. The target's text picks the starting year, month and
 * day. Three wheels sit under a cancel/title/ok row, and a popup wraps the layout for
 * showAtLocation. The listeners share the label arrays and the wheel fields, and they turn wheel
 * indices back into labels. Only the day wheel's content is ever replaced, each time the year or
 * month wheel turns.
 */
package com.belnetro.shangpinhealth.user.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import hong.specialEffects.wheel.OnWheelChangedListener;
import hong.specialEffects.wheel.WheelView;
import hong.specialEffects.wheel.adapter.ArrayWheelAdapter;

/**
 * Year, month and day wheels in a popup. 确定 writes the date into the target view as
 * "yyyy-MM-dd"; the wheels start at the date the view already shows, or at today.
 * The popup is held rather than extended: callers pass findViewById(...) straight to
 * showAtLocation, which PopupWindow's View and IBinder overloads would make ambiguous.
 */
public class SelectBirthday {
	/**
	 * The first year on the wheel; a year's wheel index is always year - START_YEAR.
	 */
	private static final int START_YEAR = 1900;

	private Activity activity;
	private TextView target;
	private PopupWindow popupWindow;
	private WheelView yearWheel, monthWheel, dayWheel;
	private String[] years, months;

	public SelectBirthday(Activity activity, TextView target) {
		this.activity = activity;
		this.target = target;

		Calendar calendar = Calendar.getInstance();
		// Read before setTime below replaces the calendar's date, so the last wheel year is the
		// current year whatever the text says.
		int endYear = calendar.get(Calendar.YEAR);
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(target.getText().toString()));
		} catch (ParseException e) {
			// nothing chosen yet: start at today
		}
		// Clamps a parsed year into the wheel's range so setCurrentItem gets a valid index, e.g.
		// 1850 becomes 1900, and a year after the current one becomes the current year.
		int year = Math.max(START_YEAR, Math.min(endYear, calendar.get(Calendar.YEAR)));

		years = new String[endYear - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(START_YEAR + i);
		}
		months = new String[12];
		for (int i = 0; i < 12; i++) {
			// Two-digit labels, e.g. index 0 gives "01", so the ok handler can join them straight
			// into yyyy-MM-dd.
			months[i] = String.format("%02d", i + 1);
		}

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancel = newButton("取消");
		TextView title = newButton("选择日期");
		title.setTextColor(Color.BLACK);
		TextView ok = newButton("确定");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, dip(44), 1));
		buttons.addView(title, new LinearLayout.LayoutParams(0, dip(44), 2));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, dip(44), 1));
		root.addView(buttons);

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		yearWheel = newWheel(years);
		monthWheel = newWheel(months);
		// Built for the starting year and month, so the day index set below fits its length.
		dayWheel = newWheel(days(year, calendar.get(Calendar.MONTH)));
		wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels);

		yearWheel.setCurrentItem(year - START_YEAR);
		// Calendar months are 0-based and match the month wheel index; the day index is the day of
		// month minus one.
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		// The day wheel follows the month length, e.g. 29 days for 2016-02.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String[] days = days(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem());
				// Keeps the chosen day when the new month has it, else takes the month's last day:
				// day 31 (index 30) moved to a 29-day February gives index 28.
				int day = Math.min(dayWheel.getCurrentItem(), days.length - 1);
				dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(SelectBirthday.this.activity, days));
				dayWheel.setCurrentItem(day);
			}
		};
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one to the day index to get the day number; the year and month come from
				// the label arrays at the wheel indices.
				SelectBirthday.this.target.setText(years[yearWheel.getCurrentItem()] + "-"
						+ months[monthWheel.getCurrentItem()] + "-"
						+ String.format("%02d", dayWheel.getCurrentItem() + 1));
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	private TextView newButton(String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#3F91E8"));
		return tv;
	}

	private WheelView newWheel(String[] items) {
		WheelView wheel = new WheelView(activity);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		return wheel;
	}

	/** "01" to "28".."31" for the month (0-based) of that year. */
	private static String[] days(int year, int month) {
		// clear() drops the current time fields, and with day 1 set, getActualMaximum gives that
		// month's length, e.g. year 2016, month 1 gives 29 labels.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		String[] days = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < days.length; i++) {
			days[i] = String.format("%02d", i + 1);
		}
		return days;
	}

	private int dip(int dp) {
		// Converts dp to px, rounded to nearest, e.g. 45dp at density 1.5 is 67.5 + 0.5 = 68px.
		return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
	}
}

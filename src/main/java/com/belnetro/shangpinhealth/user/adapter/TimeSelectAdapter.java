/*
 * Builds a grid of time cells for one day's period from a fixed array of labels. The constructor
 * turns the bean's comma-separated free times into a list. getView colours a cell blue and makes
 * it clickable when its label is in that list, and grey and unclickable otherwise. A tap on a free
 * cell ends the hosting Activity with the chosen date and time.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.TimeSelectBean;

import java.util.Arrays;
import java.util.List;

/**
 * 一个时间段（上午/下午/晚上）的半点时间格。The day's bean lists its bookable times in
 * getTime(), comma separated ("8:00,8:30"); those cells can be tapped, the rest are greyed.
 * A tap returns result code 5 with "date" and "time" and closes the picker.
 */
public class TimeSelectAdapter extends BaseAdapter {

	private Activity mContext;
	private String[] times;
	private TimeSelectBean bean;
	/**
	 * The caller's service type (9 = home visit); the grid works the same for every type.
	 */
	private int serviceType;
	/**
	 * Parsed once in the constructor, so later changes to bean.getTime() are not seen.
	 */
	private List<String> freeTimes;

	public TimeSelectAdapter(Activity context, String[] times, TimeSelectBean bean) {
		// -1 is passed when the caller has no service type.
		this(context, times, bean, -1);
	}

	public TimeSelectAdapter(Activity context, String[] times, TimeSelectBean bean, int serviceType) {
		this.mContext = context;
		this.times = times;
		this.bean = bean;
		this.serviceType = serviceType;
		// Spaces are removed before splitting, so "8:00, 8:30" gives ["8:00", "8:30"]. A null
		// getTime() throws NullPointerException here.
		freeTimes = Arrays.asList(bean.getTime().replace(" ", "").split(","));
	}

	@Override
	public int getCount() {
		return times.length;
	}

	@Override
	public String getItem(int position) {
		return times[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_time_select, null);
			holder.time = (TextView) convertView.findViewById(R.id.time_select_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String time = times[position];
		holder.time.setText(time);
		// Matching is exact string equality, so "8:00" does not match "08:00". A label must be
		// spelled in times exactly as the bean spells it.
		if (freeTimes.contains(time)) {
			holder.time.setTextColor(mContext.getResources().getColor(R.color.blue));
			// A new listener is attached on each bind, so a recycled cell always carries the time
			// of its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("date", bean.getDate());
					intent.putExtra("time", time);
					// The caller must check for result code 5 in onActivityResult to read the date
					// and time extras.
					mContext.setResult(5, intent);
					mContext.finish();
				}
			});
		} else {
			holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_color));
			// The listener is cleared because a recycled view may still carry the listener of a
			// free cell.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	class ViewHolder {
		TextView time;
	}
}

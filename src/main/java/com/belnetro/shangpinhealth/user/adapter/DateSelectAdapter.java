/*
 * Binds TimeSelectBean entries as rows with a week and a date, and colors one pressed row
 * differently. setPressPostion stores that index, and getView compares each row's position against
 * it.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.TimeSelectBean;

import java.util.ArrayList;

/**
 * 预约日期列表，按下的日期高亮显示
 */
public class DateSelectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TimeSelectBean> list;
	/**
	 * -1 matches no position, so no row is highlighted until setPressPostion is called.
	 */
	private int pressPostion = -1;

	public DateSelectAdapter(Context context, ArrayList<TimeSelectBean> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Marks the pressed row. The caller redraws with notifyDataSetChanged().
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TimeSelectBean getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_date_select, null);
			holder.week = (TextView) convertView.findViewById(R.id.date_select_week);
			holder.date = (TextView) convertView.findViewById(R.id.date_select_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeSelectBean bean = list.get(position);
		holder.week.setText(bean.getWeek());
		holder.date.setText(bean.getDate());
		// Both branches set the background and both text colors because recycled rows keep the
		// colors they were last given. With pressPostion 2, row 2 is white with blue text and
		// every other row is gray with the main text color.
		if (position == pressPostion) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.week.setTextColor(mContext.getResources().getColor(R.color.blue));
			holder.date.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
			holder.week.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
			holder.date.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
		}
		return convertView;
	}

	class ViewHolder {
		TextView week;
		TextView date;
	}
}

/*
 * Binds date strings to rows with one text view and highlights the pressed one, using the same
 * scheme as DateSelectAdapter.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

import java.util.List;

/**
 * 预约日期列表（“周X(MM-dd)”），按下的日期高亮显示
 */
public class DateSelectNewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> dates;
	/**
	 * -1 matches no row, and any index outside 0..count-1 likewise highlights nothing.
	 */
	private int pressPostion = -1;

	public DateSelectNewAdapter(Context context, List<String> dates) {
		this.mContext = context;
		this.dates = dates;
	}

	/**
	 * Marks the pressed row. The caller redraws with notifyDataSetChanged().
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public String getItem(int position) {
		return dates.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_date_select_new, null);
			holder.date = (TextView) convertView.findViewById(R.id.date_select_new_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.date.setText(dates.get(position));
		// The else branch resets recycled rows to the gray background and main text color; without
		// it, a row once pressed would stay white and blue after scrolling. Pressing row 0 and
		// then row 3 leaves only row 3 highlighted once the list redraws.
		if (position == pressPostion) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.date.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
			holder.date.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
		}
		return convertView;
	}

	class ViewHolder {
		TextView date;
	}
}

/*
 * Binds Point records to rows of title, time and a signed point value. The list is shared with the
 * caller, and clearDate empties it in place and notifies the list view, so the adapter and the
 * caller always see the same contents.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.Point;

import java.util.List;

/**
 * 积分记录列表：事由、时间和积分变化（获得为“+”，消费为“-”）
 */
public class MyPointListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Point> points;

	public MyPointListAdapter(Context context, List<Point> points) {
		this.mContext = context;
		this.points = points;
	}

	/**
	 * Empties the shared list before a reload and redraws, so the list never holds rows the
	 * adapter has not reported.
	 */
	public void clearDate() {
		points.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Point getItem(int position) {
		return points.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_point, null);
			holder.title = (TextView) convertView.findViewById(R.id.my_point_title);
			holder.time = (TextView) convertView.findViewById(R.id.my_point_time);
			holder.point = (TextView) convertView.findViewById(R.id.my_point_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because the row may be recycled from another record.
		Point point = points.get(position);
		holder.title.setText(point.getTitle());
		holder.time.setText(point.getCreatedAt());
		// Positive values get an explicit plus, so 5 shows +5; negative values already carry their
		// minus, so -3 shows -3, and 0 shows 0 with no sign.
		if (point.getPoint() > 0) {
			holder.point.setText("+" + point.getPoint());
		} else {
			holder.point.setText(String.valueOf(point.getPoint()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView point;
	}
}

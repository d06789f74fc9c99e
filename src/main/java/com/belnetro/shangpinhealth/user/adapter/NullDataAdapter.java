/*
 * Supplies a list with one disabled row that reads 暂无数据, so an empty list still shows a
 * placeholder. getCount is fixed at 1, getItem returns null and isEnabled returns false, so the
 * row takes no clicks. getView inflates item_null_data only when no recycled view is given.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

/**
 * 空数据适配器：列表没有数据时只显示一行“暂无数据”
 */
public class NullDataAdapter extends BaseAdapter {

	private Context mContext;

	public NullDataAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The single row is not a data row, so it takes no clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null root, the inflater ignores the layout_ attributes on the layout's root
			// view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_null_data, null);
			TextView text = (TextView) convertView.findViewById(R.id.null_data_text);
			// The text is set only on first inflation, because a recycled row already carries it.
			text.setText("暂无数据");
		}
		return convertView;
	}
}

/*
 * Title-picker adapter. The row count comes from the DoctorInfo list, but each row's text comes
 * from the fixed TITLES array by position, so the list entries themselves are never read.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DoctorInfo;

import java.util.List;

/**
 * 会诊选择职称列表。The screen hands in one empty DoctorInfo per row, so each row shows the
 * title at its position in TITLES.
 */
public class ChooseZhiChengAdapter extends BaseAdapter {

	/**
	 * Row order. dataList must hold at most five entries, since position 5 or higher would index
	 * past this array.
	 */
	private static final String[] TITLES = {"主任医师", "副主任医师", "主治医师", "住院医师", "医师"};

	private Context mContext;
	private List<DoctorInfo> dataList;

	public ChooseZhiChengAdapter(Context context, List<DoctorInfo> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public DoctorInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder reuse: a recycled row carries its holder in the tag, and the title is set again
		// on every bind.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_zhicheng, null);
			holder.title = (TextView) convertView.findViewById(R.id.choose_zhicheng_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(TITLES[position]);
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}
}

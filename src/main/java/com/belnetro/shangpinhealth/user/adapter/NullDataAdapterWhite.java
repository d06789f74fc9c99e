/*
 * Shows the same single 暂无数据 row as NullDataAdapter on a white background.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnetro.shangpinhealth.user.R;

/**
 * 空数据适配器（白色背景）：列表没有数据时只显示一行“暂无数据”
 */
public class NullDataAdapterWhite extends NullDataAdapter {

	public NullDataAdapterWhite(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The colour is applied on every call, recycled views included, and it reads resources
		// through parent, so parent must not be null.
		view.setBackgroundColor(parent.getResources().getColor(R.color.white));
		return view;
	}
}

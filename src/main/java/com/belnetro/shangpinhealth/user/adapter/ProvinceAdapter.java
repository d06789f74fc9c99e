/*
 * Lists provinces in the region popup by showing each bean's area name, with the row highlighted
 * and the white/gray background switched on.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.ProvinceListBean;

import java.util.ArrayList;

/**
 * 地区弹窗的省份列表，按下的省份高亮显示
 */
public class ProvinceAdapter extends PressTextAdapter<ProvinceListBean> {

	public ProvinceAdapter(Context context, ArrayList<ProvinceListBean> list) {
		super(context, list, R.layout.item_province, R.id.province_name, true);
	}

	@Override
	String text(ProvinceListBean item) {
		// getMarea() is dereferenced, so a bean without an area throws NullPointerException.
		return item.getMarea().getName();
	}
}

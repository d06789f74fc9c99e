/*
 * Lists cities by handing PressTextAdapter the row layout, the name view id and false, and
 * supplying each row's text through text().
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.ProvinceListBean;

import java.util.ArrayList;

/**
 * 地区弹窗的城市列表，选中的城市高亮显示
 */
public class CityAdapter extends PressTextAdapter<ProvinceListBean.CityListEntity> {

	public CityAdapter(Context context, ArrayList<ProvinceListBean.CityListEntity> list) {
		super(context, list, R.layout.item_city, R.id.city_name, false);
	}

	@Override
	String text(ProvinceListBean.CityListEntity item) {
		return item.getName();
	}
}

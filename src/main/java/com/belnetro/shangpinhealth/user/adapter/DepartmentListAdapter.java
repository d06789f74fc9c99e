/*
 * Shows first-level departments: PressTextAdapter receives the row layout, the name view id and
 * true, and text() gives each entry's department name.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;

import java.util.ArrayList;

/**
 * 科室弹窗的一级科室列表，按下的科室高亮显示
 */
public class DepartmentListAdapter extends PressTextAdapter<DepartmentListBean> {

	public DepartmentListAdapter(Context context, ArrayList<DepartmentListBean> list) {
		super(context, list, R.layout.item_department_parent, R.id.department_parent_name, true);
	}

	@Override
	String text(DepartmentListBean item) {
		return item.getDepartmentName();
	}
}

/*
 * Shows second-level departments: PressTextAdapter gets the row layout, the name view id and
 * false, and text() returns each entry's department name.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;

import java.util.ArrayList;

/**
 * 科室弹窗的二级科室列表，选中的科室高亮显示
 */
public class DepartmentChildListAdapter extends PressTextAdapter<DepartmentListBean.ChildDepartmentListEntity> {

	public DepartmentChildListAdapter(Context context, ArrayList<DepartmentListBean.ChildDepartmentListEntity> list) {
		super(context, list, R.layout.item_department_child, R.id.department_child_name, false);
	}

	@Override
	String text(DepartmentListBean.ChildDepartmentListEntity item) {
		return item.getDepartmentName();
	}
}

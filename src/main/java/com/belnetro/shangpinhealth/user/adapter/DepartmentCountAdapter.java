/*
 * Gives PressTextAdapter the row layout, the name view id and true, with each row's text built
 * from the department name and its doctor count.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.HospitalInfoBean;

import java.util.ArrayList;

/**
 * 医院的科室列表：科室名和医生人数，按下的科室高亮显示
 */
public class DepartmentCountAdapter extends PressTextAdapter<HospitalInfoBean.DepartmentEntity> {

	public DepartmentCountAdapter(Context context, ArrayList<HospitalInfoBean.DepartmentEntity> list) {
		super(context, list, R.layout.item_department_count, R.id.department_count_name, true);
	}

	@Override
	String text(HospitalInfoBean.DepartmentEntity item) {
		// A department named 内科 with three doctors shows 内科(3). getDoctors() must not be null.
		return item.getName() + "(" + item.getDoctors().size() + ")";
	}
}

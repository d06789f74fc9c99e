/*
 * Lists a hospital department's doctors with name and title on one line. The pressed doctor is
 * marked by text color only, and the background stays as the layout sets it. setPressPostion
 * stores the pressed index, and the caller redraws.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.HospitalInfoBean;

import java.util.ArrayList;

/**
 * 医院科室下的医生列表：姓名和职称，按下的医生高亮显示
 */
public class DepartmentNameAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HospitalInfoBean.DepartmentEntity.DoctorsEntity> list;
	/**
	 * -1 matches no row, so every doctor starts in the main text color.
	 */
	private int pressPostion = -1;

	public DepartmentNameAdapter(Context context, ArrayList<HospitalInfoBean.DepartmentEntity.DoctorsEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Marks the pressed row. The caller redraws with notifyDataSetChanged().
	 */
	public void setPressPostion(int position) {
		this.pressPostion = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HospitalInfoBean.DepartmentEntity.DoctorsEntity getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_doctor, null);
			holder.name = (TextView) convertView.findViewById(R.id.department_doctor_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and title are joined by two spaces, so a doctor named X with title 主治医师 reads "X
		// 主治医师".
		holder.name.setText(list.get(position).getActualName() + "  " + list.get(position).getPostTitleName());
		// Both colors are set on each bind because recycled rows keep the last color they were
		// given.
		if (position == pressPostion) {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}

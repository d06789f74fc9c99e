package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.DepartmentListBean;

import java.util.ArrayList;

/**
 * 科室弹窗的二级科室列表，选中的科室高亮显示
 */
public class DepartmentChildListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DepartmentListBean.ChildDepartmentListEntity> list;
	private int pressPostion = -1;

	public DepartmentChildListAdapter(Context context, ArrayList<DepartmentListBean.ChildDepartmentListEntity> list) {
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
	public DepartmentListBean.ChildDepartmentListEntity getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_child, null);
			holder.name = (TextView) convertView.findViewById(R.id.department_child_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getDepartmentName());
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

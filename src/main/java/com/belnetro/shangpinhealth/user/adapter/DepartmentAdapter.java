/*
 * Fills the common-department grid. Each cell gets the department name and an icon loaded from its
 * URL through the application's shared image loader, and cells are reused through a ViewHolder.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.bean.FindDoctorBean;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;

import java.util.ArrayList;

/**
 * 常见科室宫格：科室图标和名称
 */
public class DepartmentAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FindDoctorBean.CommonDepsEntity> list;

	public DepartmentAdapter(Context context, ArrayList<FindDoctorBean.CommonDepsEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FindDoctorBean.CommonDepsEntity getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_grid, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.department_icon);
			holder.name = (TextView) convertView.findViewById(R.id.department_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is read by position from the list given at construction, so callers change
		// that list and call notifyDataSetChanged.
		FindDoctorBean.CommonDepsEntity entity = list.get(position);
		holder.name.setText(entity.getDepartmentName());
		// Called on every bind, recycled cells included, so a reused ImageView is asked for the
		// current entry's icon. The options come from getListOptions with default_image as the
		// drawable passed in.
		ShangPinApplication.getImageLoader().displayImage(entity.getIconUrl(), holder.icon,
				UniversalImageLoaderOptions.getListOptions(R.drawable.default_image));
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}

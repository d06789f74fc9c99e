/*
 * Binds each common-illness entry to a row with two texts, name and description, reusing rows
 * through a ViewHolder kept in the row tag. The list is held by reference, so callers change it
 * and then call notifyDataSetChanged.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.FindDoctorBean;

import java.util.ArrayList;

/**
 * 常见疾病列表：疾病分类和说明
 */
public class CommonDiseaseAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FindDoctorBean.CommonIllessEntity> list;

	public CommonDiseaseAdapter(Context context, ArrayList<FindDoctorBean.CommonIllessEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FindDoctorBean.CommonIllessEntity getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so they do not follow an entry when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_disease, null);
			holder.name = (TextView) convertView.findViewById(R.id.common_disease_name);
			holder.discription = (TextView) convertView.findViewById(R.id.common_disease_discription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both text views are set on every bind, so a recycled row never shows the previous
		// entry's text.
		FindDoctorBean.CommonIllessEntity entity = list.get(position);
		holder.name.setText(entity.getIlless());
		holder.discription.setText(entity.getDiscription());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView discription;
	}
}

package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.ProvinceListBean;

import java.util.ArrayList;

/**
 * 地区弹窗的省份列表，按下的省份高亮显示
 */
public class ProvinceAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProvinceListBean> list;
	private int pressPostion = -1;

	public ProvinceAdapter(Context context, ArrayList<ProvinceListBean> list) {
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
	public ProvinceListBean getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_province, null);
			holder.name = (TextView) convertView.findViewById(R.id.province_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getMarea().getName());
		if (position == pressPostion) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_color));
			holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}

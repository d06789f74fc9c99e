/*
 * Binds InquisitionHistoryBean items to rows that show the question, department, start time,
 * doctor and a status label taken from the order status code. A click on a row opens
 * InquisitionHistoryInfoActivity for that order through startActivityForResult on the hosting
 * Activity. It uses the request code defined by InquisitionHistoryActivity, so the result comes
 * back to that screen.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.home.InquisitionHistoryActivity;
import com.belnetro.shangpinhealth.user.activity.home.InquisitionHistoryInfoActivity;
import com.belnetro.shangpinhealth.user.bean.InquisitionHistoryBean;

import java.util.ArrayList;

/**
 * 问诊历史列表：问题、科室、提问时间、接诊医生和订单状态，点击打开问诊详情。The context must
 * be the InquisitionHistoryActivity showing the list.
 */
public class InquisitionHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<InquisitionHistoryBean> list;

	public InquisitionHistoryAdapter(Context context, ArrayList<InquisitionHistoryBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InquisitionHistoryBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a row is inflated without a
		// parent and its holder is stored in the tag; later calls then skip the findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_inquisition_history, null);
			holder.content = (TextView) convertView.findViewById(R.id.inquisition_history_content);
			holder.department = (TextView) convertView.findViewById(R.id.inquisition_history_department);
			holder.time = (TextView) convertView.findViewById(R.id.inquisition_history_time);
			holder.doctor = (TextView) convertView.findViewById(R.id.inquisition_history_doctor);
			holder.status = (TextView) convertView.findViewById(R.id.inquisition_history_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's bean; a new listener is built on
		// each call, so a recycled row never keeps the previous order.
		final InquisitionHistoryBean bean = list.get(position);
		holder.content.setText(bean.getContent());
		holder.department.setText(bean.getDepartmentName());
		holder.time.setText(bean.getStartDatetime());
		holder.doctor.setText(bean.getDoctorName());
		// Same wording as the detail screen: 0 not yet taken, 1 taken, 2 cancelled.
		if (bean.getOrderStatus() == 0) {
			holder.status.setText("未接单");
		} else if (bean.getOrderStatus() == 1) {
			holder.status.setText("已接单");
		} else if (bean.getOrderStatus() == 2) {
			holder.status.setText("已取消");
		} else {
			// Any other code, for example 3, clears the label; without this a recycled row would
			// still show the old status.
			holder.status.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InquisitionHistoryInfoActivity.class);
				// The detail screen gets the order number under the key serviceOrderNo rather than
				// a list position, so it does not depend on the order of this list.
				intent.putExtra("serviceOrderNo", bean.getOrderNumber());
				// Started for result so the history list reloads when the detail returns RESULT_OK.
				((Activity) mContext).startActivityForResult(intent, InquisitionHistoryActivity.QuisitionRequestCode);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView department;
		TextView time;
		TextView doctor;
		TextView status;
	}
}

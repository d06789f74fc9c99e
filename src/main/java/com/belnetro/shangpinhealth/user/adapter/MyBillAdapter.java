/*
 * Feeds an expandable list in which each BillBean is a group and also supplies the data for its
 * single child row. getGroupView derives the sign of the amount from the bill type. getChildView
 * maps the same type to a label and adds the order number when one is present; both views look up
 * the bill by group position. Group and child views use separate holders stored in each view's
 * tag.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.BillBean;
import com.belnetro.shangpinhealth.user.utils.Tools;

import java.util.List;

/**
 * 账单列表。Each bill is a group row (title, time, signed amount); expanding it shows one
 * child row with the bill type and order number. Withdrawals (2) and spending (3) are shown
 * with "-", top-ups (1) and invite income (4) with "+".
 */
public class MyBillAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<BillBean> list;

	public MyBillAdapter(Context context, List<BillBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each bill has exactly one child, so childPosition is always 0 and getChild ignores it.
		return 1;
	}

	@Override
	public BillBean getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public BillBean getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions and change whenever the list changes; returning false tells the
		// list view not to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_bill_group, null);
			holder.title = (TextView) convertView.findViewById(R.id.my_bill_title);
			holder.time = (TextView) convertView.findViewById(R.id.my_bill_time);
			holder.amount = (TextView) convertView.findViewById(R.id.my_bill_amount);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		BillBean bean = list.get(groupPosition);
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getCreatedAt());
		// Only types 2 and 3 get a minus sign; any other value gets a plus sign before the
		// formatted amount, including a value the child view has no label for, such as 5.
		if (bean.getBillType() == 2 || bean.getBillType() == 3) {
			holder.amount.setText("-" + Tools.formatMoney(bean.getAmount()));
		} else {
			holder.amount.setText("+" + Tools.formatMoney(bean.getAmount()));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_bill_child, null);
			holder.type = (TextView) convertView.findViewById(R.id.my_bill_type);
			holder.orderNo = (TextView) convertView.findViewById(R.id.my_bill_order_no);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		BillBean bean = list.get(groupPosition);
		switch (bean.getBillType()) {
		case 1:
			holder.type.setText("类型：充值");
			break;
		case 2:
			holder.type.setText("类型：提现");
			break;
		case 3:
			holder.type.setText("类型：消费");
			break;
		case 4:
			holder.type.setText("类型：邀请收益");
			break;
		// An unknown type clears the label, so a recycled child row does not keep the previous
		// bill's type.
		default:
			holder.type.setText("");
			break;
		}
		// When Tools.isEmpty rejects the order number, the row shows nothing rather than a bare
		// 单号： prefix.
		if (Tools.isEmpty(bean.getOrderNo())) {
			holder.orderNo.setText("");
		} else {
			holder.orderNo.setText("单号：" + bean.getOrderNo());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes child rows neither selectable nor clickable.
		return false;
	}

	class GroupHolder {
		TextView title;
		TextView time;
		TextView amount;
	}

	class ChildHolder {
		TextView type;
		TextView orderNo;
	}
}

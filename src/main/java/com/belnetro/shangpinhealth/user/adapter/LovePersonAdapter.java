/*
 * Binds donor entries to rows of name, donated amount and donation time, using a ViewHolder stored
 * in each row's tag so recycled rows skip the view lookups. The amount is turned into text and
 * passed through Tools.formatMoney before the currency prefix is added.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.RescueDonationUserListBean;
import com.belnetro.shangpinhealth.user.utils.Tools;

import java.util.ArrayList;

/**
 * 爱心人士列表：捐款人、捐款金额、捐款时间
 */
public class LovePersonAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<RescueDonationUserListBean.RescueCommentListEntity> list;

	public LovePersonAdapter(Context context, ArrayList<RescueDonationUserListBean.RescueCommentListEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RescueDonationUserListBean.RescueCommentListEntity getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_love_person, null);
			holder.name = (TextView) convertView.findViewById(R.id.love_person_name);
			holder.money = (TextView) convertView.findViewById(R.id.love_person_money);
			holder.time = (TextView) convertView.findViewById(R.id.love_person_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is rebound on every call, because the row may have shown another donor
		// before.
		RescueDonationUserListBean.RescueCommentListEntity entity = list.get(position);
		holder.name.setText(entity.getActualName());
		// The amount is joined to an empty string first, so whatever its type it reaches
		// formatMoney in its string form; the result is placed after the 捐款￥ prefix.
		holder.money.setText("捐款￥" + Tools.formatMoney(entity.getDonateAmount() + ""));
		holder.time.setText(entity.getDonatedDatetime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView money;
		TextView time;
	}
}

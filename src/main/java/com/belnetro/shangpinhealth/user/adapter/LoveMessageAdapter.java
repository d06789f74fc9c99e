/*
 * Binds RescueCommentListBean.RescueDonationUserList entries to rows of name, comment and creation
 * time, and reuses inflated rows through a ViewHolder kept in each view's tag. Rows have no click
 * action and hold no state beyond the caller's list.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.RescueCommentListBean;

import java.util.ArrayList;

/**
 * 爱心留言列表：留言人、留言内容、留言时间
 */
public class LoveMessageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so getCount and getView read the caller's current list, which must not be
	 * null.
	 */
	private ArrayList<RescueCommentListBean.RescueDonationUserList> list;

	public LoveMessageAdapter(Context context, ArrayList<RescueCommentListBean.RescueDonationUserList> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RescueCommentListBean.RescueDonationUserList getItem(int position) {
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
			// Inflated with a null parent, so the list view does not supply layout parameters for
			// the item layout's root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_love_message, null);
			holder.name = (TextView) convertView.findViewById(R.id.love_message_name);
			holder.content = (TextView) convertView.findViewById(R.id.love_message_content);
			holder.time = (TextView) convertView.findViewById(R.id.love_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are reset on each call, because a recycled row still carries the last
		// message it showed.
		RescueCommentListBean.RescueDonationUserList message = list.get(position);
		holder.name.setText(message.getActualName());
		holder.content.setText(message.getComment());
		holder.time.setText(message.getCreatedAt());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView time;
	}
}

/*
 * Binds MessageInfo entries, one per message category, to rows that show the category name, latest
 * content, send date and an unread badge. Rows are recycled through a ViewHolder in the view's
 * tag, so each call rewrites all four views from the current entry.
 */
package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.bean.MessageInfo;

import java.util.List;

/**
 * 消息中心：每类消息一行，显示类别、最新一条消息、时间和未读数
 */
public class MessagesAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, read on every call and never copied; it must not be null.
	 */
	private List<MessageInfo> dataList;

	public MessagesAdapter(Context context, List<MessageInfo> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		return dataList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_messages, null);
			holder.typeName = (TextView) convertView.findViewById(R.id.messages_type_name);
			holder.content = (TextView) convertView.findViewById(R.id.messages_content);
			holder.date = (TextView) convertView.findViewById(R.id.messages_date);
			holder.unread = (TextView) convertView.findViewById(R.id.messages_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo info = dataList.get(position);
		holder.typeName.setText(info.getMsgTypeName());
		holder.content.setText(info.getContent());
		// The chat summary row has no date when there is no chat message yet.
		holder.date.setText(info.getSendDate());
		// Only a positive count shows the badge; for example, 3 shows "3", while 0 or a negative
		// count hides it with GONE so it takes no space.
		if (info.getUnreadCount() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(String.valueOf(info.getUnreadCount()));
		} else {
			// Both branches set the visibility, because a recycled row may come from an entry
			// whose badge was visible.
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView typeName;
		TextView content;
		TextView date;
		TextView unread;
	}
}

package com.belnetro.shangpinhealth.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.adapter.CCPListAdapter;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.db.IMessageSqlManager;

import java.util.Date;
import java.util.List;

/**
 * 图文咨询会话列表：每个会话一行（医生、最后一条消息、时间、未读数），点击进入聊天。The
 * conversations are read from the IM kit when the adapter is made, and the callback is told
 * once they are loaded.
 */
public class TuWenConversationAdapter extends CCPListAdapter {

	private Context mContext;
	private List<String> sessionIds;

	public TuWenConversationAdapter(Context context, OnListAdapterCallBackListener callBackListener) {
		this.mContext = context;
		sessionIds = ConversationSqlManager.getInstance().qureySessionIds();
		callBackListener.OnListAdapterCallBack();
	}

	@Override
	public int getCount() {
		return sessionIds.size();
	}

	@Override
	public String getItem(int position) {
		return sessionIds.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tuwen_conversation, null);
			holder.name = (TextView) convertView.findViewById(R.id.conversation_name);
			holder.content = (TextView) convertView.findViewById(R.id.conversation_content);
			holder.time = (TextView) convertView.findViewById(R.id.conversation_time);
			holder.unread = (TextView) convertView.findViewById(R.id.conversation_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String sessionId = sessionIds.get(position);
		final String name = ConversationSqlManager.getInstance().getSessionName(sessionId);
		holder.name.setText(name);
		List<ECMessage> messages = IMessageSqlManager.queryIMessages(sessionId);
		ECMessage last = messages.get(messages.size() - 1);
		if (last.getType() == ECMessage.Type.TXT) {
			holder.content.setText(((ECTextMessageBody) last.getBody()).getMessage());
		} else {
			holder.content.setText("");
		}
		holder.time.setText(Tools.getFormat().format(new Date(last.getMsgTime())));
		int unread = ConversationSqlManager.getInstance().qureySessionUnreadCount(sessionId);
		if (unread > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			holder.unread.setText(String.valueOf(unread));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ECDeviceKit.getIMKitManager().startConversationActivity(sessionId, name);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView time;
		TextView unread;
	}
}

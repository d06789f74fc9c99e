// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): the conversation list, one
// row per conversation (name, unread count, last text), latest first; a row opens its chat.
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.db.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

public class ECConversationListActivity extends Activity {

	private ListView listView;
	private TextView emptyView;
	private List<String> sessionIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("互动消息");
		listView = new ListView(this);
		emptyView = new TextView(this);
		emptyView.setText("您还没有互动消息");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String sessionId = sessionIds.get(position);
				Intent intent = new Intent(ECConversationListActivity.this, ECChattingActivity.class);
				intent.putExtra(ECChattingActivity.CONTACT_ID, sessionId);
				intent.putExtra(ECChattingActivity.CONTACT_NAME, ConversationSqlManager.getInstance().getSessionName(sessionId));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConversationSqlManager manager = ConversationSqlManager.getInstance();
		sessionIds = manager.qureySessionIds();
		List<String> rows = new ArrayList<String>();
		for (String sessionId : sessionIds) {
			List<ECMessage> messages = IMessageSqlManager.queryIMessages(sessionId);
			ECMessage last = messages.get(messages.size() - 1);
			int unread = manager.qureySessionUnreadCount(sessionId);
			rows.add(manager.getSessionName(sessionId) + (unread > 0 ? " (" + unread + ")" : "")
					+ "\n" + ((ECTextMessageBody) last.getBody()).getMessage());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(rows.isEmpty() ? emptyView : listView);
	}
}

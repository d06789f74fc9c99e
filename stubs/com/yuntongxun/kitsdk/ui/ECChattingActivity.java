// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): the chat with one contact
// (extras CONTACT_ID, CONTACT_NAME): its messages, oldest first, and a box to send a text, which
// is kept in the in-memory message store. Opening it marks the conversation read.
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.db.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sending only adds the message to the in-memory store. Unlike the kit's real chat, nothing goes
 * to the IM service, so no reply comes back from it.
 */
public class ECChattingActivity extends Activity {

	public static final String CONTACT_ID = "contactId";
	public static final String CONTACT_NAME = "contactName";

	private String contactId;
	private String contactName;
	private ListView listView;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactId = getIntent().getStringExtra(CONTACT_ID);
		contactName = getIntent().getStringExtra(CONTACT_NAME);
		setTitle(contactName);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		input.setHint("请输入消息");
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				IMessageSqlManager.insertIMessage(new ECMessage(contactId, ECMessage.Direction.SEND, new ECTextMessageBody(text)));
				input.setText("");
				showMessages();
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessages();
	}

	private void showMessages() {
		ConversationSqlManager.getInstance().setSessionRead(contactId);
		List<String> rows = new ArrayList<String>();
		for (ECMessage message : IMessageSqlManager.queryIMessages(contactId)) {
			String who = message.getDirection() == ECMessage.Direction.SEND ? "我" : contactName;
			rows.add(who + "：" + ((ECTextMessageBody) message.getBody()).getMessage());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}

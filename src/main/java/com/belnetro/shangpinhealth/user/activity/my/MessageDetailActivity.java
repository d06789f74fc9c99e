/*
 * Displays one message passed as the Serializable extra "messagesLv", filling in its title,
 * content and send date.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.bean.MessageListInfo;

public class MessageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		messagesLv = (MessageListInfo) getIntent().getSerializableExtra(
				"messagesLv");
		// initView reads messagesLv, so the extra must be read first.
		initView();
	}

	private MessageListInfo messagesLv;
	private TextView title;
	private TextView msg;
	private TextView time;

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		msg = (TextView) findViewById(R.id.msg);
		time = (TextView) findViewById(R.id.time);
		title.setText(messagesLv.getMsgTitle());
		msg.setText(messagesLv.getContent());
		time.setText(messagesLv.getSendDate());

	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("消息详情");
	}

}

/*
 * Message center: a pull-to-refresh list of message categories loaded from MESSGAE_CENTER with the
 * user's tokenId, plus one "互动消息" entry built from the IM SDK's local database. Tapping types 1–5
 * opens MessagesListActivity with that MessageInfo, and type 100 opens the SDK's conversation
 * list; both use RequestMessageList, and an OK result reloads the data. After each valid load, the
 * summed unread count is stored in LoginUserInfo.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.MessagesAdapter;
import com.belnetro.shangpinhealth.user.bean.MessageInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.core.CCPAppManager;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.db.IMessageSqlManager;
import com.yuntongxun.kitsdk.ui.ECConversationListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesActivity extends BaseActivity implements View.OnClickListener {

	public static void launch(Context context) {
		Intent intent = new Intent(context, MessagesActivity.class);
		context.startActivity(intent);
	}

	private static String TAG = "MessagesActivity";
	/**
	 * Shared by both child screens, so an OK result from either one triggers a reload.
	 */
	private final int RequestMessageList = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		initView();
		getMessageData();
	}

	private PullToRefreshListView messagesLv;
	private List<MessageInfo> dataList = new ArrayList<MessageInfo>();
	private MessagesAdapter messagesAdapter;

	private void initView() {
		messagesLv = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling from the top is enabled, and it reloads the whole list; there is no paging.
		messagesLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		View nullLayout = LayoutInflater.from(this).inflate(R.layout.null_layout, null);
		messagesLv.setEmptyView(nullLayout);
		messagesAdapter = new MessagesAdapter(this, dataList);
		messagesLv.setAdapter(messagesAdapter);
		messagesLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessageData();
			}
		});
		messagesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Subtracts one because the click position counts a leading row ahead of
						// the adapter items, so the first message is at position 1.
						MessageInfo messageInfo = dataList.get(position - 1);
						// Types 1–5 all open the same list screen; any other type except 100 does
						// nothing.
						switch (messageInfo.getMsgType()) {
						case 1:
							startMessageListActivity(messageInfo);
							break;
						case 2:
							startMessageListActivity(messageInfo);
							break;
						case 3:
							startMessageListActivity(messageInfo);
							break;
						case 4:
							startMessageListActivity(messageInfo);
							break;
						case 5:
							startMessageListActivity(messageInfo);
							break;
						case 100:
							Intent intent = new Intent(CCPAppManager.getContext(),
									ECConversationListActivity.class);
							MessagesActivity.this.startActivityForResult(intent, RequestMessageList);
							break;
						}
					}
				});
	}

	public void startMessageListActivity(MessageInfo messageInfo) {
		Intent intent = new Intent(this, MessagesListActivity.class);
		Bundle b = new Bundle();
		// MessageInfo travels as a Parcelable, while MessageDetailActivity expects its item as a
		// Serializable.
		b.putParcelable("messageInfo", messageInfo);
		intent.putExtras(b);
		startActivityForResult(intent, RequestMessageList);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("消息中心");
	}

	public void getMessageData() {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				true, httpManager) {
			@Override
			public void onSuccess(String json) {
				try {
					// Only a valid response replaces dataList; an invalid one shows the server
					// message and keeps the old rows.
					if (JsonParseUtil.isValidate(json)) {
						List<MessageInfo> temp = JsonParseUtil
								.getMessageInfo(json);
						dataList.clear();
						dataList.addAll(temp);
						int uCount = ConversationSqlManager.getInstance()
								.qureyAllSessionUnreadCount();
						ECMessage msgInfo = IMessageSqlManager
								.getEndECMessage();
						MessageInfo messageInfo = new MessageInfo();
						messageInfo.setMsgTypeName("互动消息");
						// Four cases: the last local IM message is text, so its text and time are
						// shown; it is not text but uCount > 0, so with uCount 3 the row reads
						// "您有3条新的互动消息"; it is not text and nothing is unread, so "暂时没有新的互动消息";
						// there is no message at all, so "您还没有互动消息" with no date. The type check
						// compares enum ordinals.
						if (msgInfo != null ?
								msgInfo.getType().ordinal() == ECMessage.Type.TXT
										.ordinal() : false) {
							ECTextMessageBody b = (ECTextMessageBody) msgInfo
									.getBody();
							messageInfo.setContent(b.getMessage());
							messageInfo.setSendDate(Tools.getFormat3().format(
									new Date(msgInfo.getMsgTime())));
						} else if ((msgInfo != null) && uCount > 0) {
							messageInfo.setContent("您有" + uCount + "条新的互动消息");
							messageInfo.setSendDate(Tools.getFormat3().format(
									new Date(msgInfo.getMsgTime())));
						} else if (msgInfo != null) {
							messageInfo.setContent("暂时没有新的互动消息");
							messageInfo.setSendDate(Tools.getFormat3().format(
									new Date(msgInfo.getMsgTime())));
						} else {
							messageInfo.setContent("您还没有互动消息");
						}
						// Type 100 is the value the click handler routes to the conversation list.
						messageInfo.setMsgType(100);
						messageInfo.setUnreadCount(uCount);
						dataList.add(messageInfo);
						messagesAdapter.notifyDataSetChanged();
						// The total covers the server entries and the IM entry, so server counts
						// of 2 and 1 plus uCount 3 store 6.
						int count = 0;
						for (MessageInfo info : dataList) {
							count += info.getUnreadCount();
						}
						LoginUserInfo.getInstance(MessagesActivity.this)
								.setMessageCount(count);
					} else {
						ToastUtil.showLongToast(MessagesActivity.this,
								JsonParseUtil.getMessage(json));
					}
				} catch (Exception e) {
					// Parse errors are only printed, so the code below still runs and the refresh
					// indicator still stops.
					e.printStackTrace();
				}
				super.onSuccess(json);
				messagesLv.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
					String json) {
				super.onFailure(statusCode, code, msg, json);
				// Stops the pull indicator on failure as well, then shows the message followed by
				// the code.
				messagesLv.onRefreshComplete();
				ToastUtil.showLongToast(MessagesActivity.this, msg + code);
			}
		};
		httpManager.post(ApiConstants.MESSGAE_CENTER, params, responseHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from the server instead of patching the list, so read counts come back fresh.
		if (resultCode == RESULT_OK && requestCode == RequestMessageList) {
			getMessageData();
		}
	}
}

// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): opens the chat screen.
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.kitsdk.core.CCPAppManager;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

public class IMKitManager {

	/**
	 * Opens the chat with the IM user id (e.g. "doctor12"), titled with the name.
	 */
	public void startConversationActivity(String contactId, String contactName) {
		ConversationSqlManager.getInstance().setSessionName(contactId, contactName);
		Context context = CCPAppManager.getContext();
		Intent intent = new Intent(context, ECChattingActivity.class);
		intent.putExtra(ECChattingActivity.CONTACT_ID, contactId);
		intent.putExtra(ECChattingActivity.CONTACT_NAME, contactName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): the message store, kept in
// memory. Sent messages are added by the chat screen; a received one (a doctor's reply) is added
// with insertIMessage as the IM service would deliver it.
package com.yuntongxun.kitsdk.db;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

public class IMessageSqlManager {

	private static List<ECMessage> messages = new ArrayList<ECMessage>();

	public static synchronized void insertIMessage(ECMessage message) {
		messages.add(message);
	}

	/**
	 * The messages of one conversation, oldest first.
	 */
	public static synchronized List<ECMessage> queryIMessages(String sessionId) {
		List<ECMessage> list = new ArrayList<ECMessage>();
		for (ECMessage message : messages) {
			if (message.getSessionId().equals(sessionId)) {
				list.add(message);
			}
		}
		return list;
	}

	/**
	 * The latest message of all conversations, or null when there is none.
	 */
	public static synchronized ECMessage getEndECMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	static synchronized List<ECMessage> queryAllIMessages() {
		return new ArrayList<ECMessage>(messages);
	}

	static synchronized void deleteAll() {
		messages.clear();
	}
}

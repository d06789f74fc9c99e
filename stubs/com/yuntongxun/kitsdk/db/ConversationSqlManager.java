// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): the conversations, made from
// the in-memory messages (one per session id, latest first), with the names they were opened
// with and their unread counts. destroy() forgets all of it (logout).
package com.yuntongxun.kitsdk.db;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationSqlManager {

	private static ConversationSqlManager instance;

	private Map<String, String> names = new HashMap<String, String>();

	public static synchronized ConversationSqlManager getInstance() {
		if (instance == null) {
			instance = new ConversationSqlManager();
		}
		return instance;
	}

	public synchronized void setSessionName(String sessionId, String name) {
		names.put(sessionId, name);
	}

	public synchronized String getSessionName(String sessionId) {
		String name = names.get(sessionId);
		return name == null ? sessionId : name;
	}

	/**
	 * Session ids of all conversations, the one with the latest message first.
	 */
	public List<String> qureySessionIds() {
		List<String> ids = new ArrayList<String>();
		List<ECMessage> messages = IMessageSqlManager.queryAllIMessages();
		for (int i = messages.size() - 1; i >= 0; i--) {
			String id = messages.get(i).getSessionId();
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	public int qureySessionUnreadCount(String sessionId) {
		int count = 0;
		for (ECMessage message : IMessageSqlManager.queryIMessages(sessionId)) {
			if (!message.isRead()) {
				count++;
			}
		}
		return count;
	}

	public int qureyAllSessionUnreadCount() {
		int count = 0;
		for (ECMessage message : IMessageSqlManager.queryAllIMessages()) {
			if (!message.isRead()) {
				count++;
			}
		}
		return count;
	}

	public void setSessionRead(String sessionId) {
		for (ECMessage message : IMessageSqlManager.queryIMessages(sessionId)) {
			message.setRead(true);
		}
	}

	public synchronized void destroy() {
		names.clear();
		IMessageSqlManager.deleteAll();
	}
}

// Stand-in for the Yuntongxun (容联) IM/VoIP SDK (com.yuntongxun.ecsdk): one chat message in a
// conversation (session id = the other side's IM id, e.g. "doctor12"), sent or received, with
// its time; received messages stay unread until their conversation is opened.
package com.yuntongxun.ecsdk;

public class ECMessage {

	public enum Type {
		TXT
	}

	public enum Direction {
		SEND, RECEIVE
	}

	private String sessionId;
	private Direction direction;
	private ECMessageBody body;
	private long msgTime;
	private boolean read;

	public ECMessage(String sessionId, Direction direction, ECMessageBody body) {
		this.sessionId = sessionId;
		this.direction = direction;
		this.body = body;
		this.msgTime = System.currentTimeMillis();
		this.read = direction == Direction.SEND;
	}

	public Type getType() {
		return Type.TXT;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getSessionId() {
		return sessionId;
	}

	public Direction getDirection() {
		return direction;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}

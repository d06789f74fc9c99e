package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

/**
 * One message of a message-centre category (Gson, "result.data[]"). readStatus 0 is unread.
 * orderNo names the order the message is about, if any. Serializable so the detail screen can be
 * opened with it.
 */
public class MessageListInfo implements Serializable {
	private long msgId;
	private String msgTitle;
	private String content;
	private String sendDate;
	private int readStatus;
	private int msgType;
	private String orderNo;

	public long getMsgId() {
		return msgId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getContent() {
		return content;
	}

	public String getSendDate() {
		return sendDate;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getOrderNo() {
		return orderNo;
	}
}

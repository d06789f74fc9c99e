package com.belnetro.shangpinhealth.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of the message centre with its latest message and unread count (Gson, items of
 * "result"). msgType 1 to 5 are the server's categories, 100 the chat summary built locally.
 * Parcelable so the message list screen can be opened with it.
 */
public class MessageInfo implements Parcelable {
	private int msgType;
	private String msgTypeName;
	private String content;
	private String sendDate;
	private int unreadCount;

	public MessageInfo() {
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgTypeName() {
		return msgTypeName;
	}

	public void setMsgTypeName(String msgTypeName) {
		this.msgTypeName = msgTypeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.msgType);
		dest.writeString(this.msgTypeName);
		dest.writeString(this.content);
		dest.writeString(this.sendDate);
		dest.writeInt(this.unreadCount);
	}

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	protected MessageInfo(Parcel in) {
		this.msgType = in.readInt();
		this.msgTypeName = in.readString();
		this.content = in.readString();
		this.sendDate = in.readString();
		this.unreadCount = in.readInt();
	}

	public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
		@Override
		public MessageInfo createFromParcel(Parcel source) {
			return new MessageInfo(source);
		}

		@Override
		public MessageInfo[] newArray(int size) {
			return new MessageInfo[size];
		}
	};
}

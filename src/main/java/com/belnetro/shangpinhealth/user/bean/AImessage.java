package com.belnetro.shangpinhealth.user.bean;

/**
 * One reply of the AI assistant (Gson, "result" of the conversation call). type "1" means the
 * conversation goes on, and id is then sent back as conversationId with the next question.
 */
public class AImessage {
	private String type;
	private String id;
	private String content;

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}

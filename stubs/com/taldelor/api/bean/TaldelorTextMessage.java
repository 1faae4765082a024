// Stand-in for the chat SDK (com.taldelor.api): a text message.
package com.taldelor.api.bean;

public class TaldelorTextMessage extends TaldelorMessage {

	private String text;

	public TaldelorTextMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(messageID, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

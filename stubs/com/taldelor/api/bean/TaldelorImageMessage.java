// Stand-in for the chat SDK (com.taldelor.api): a picture message.
package com.taldelor.api.bean;

public class TaldelorImageMessage extends TaldelorMessage {

	public TaldelorImageMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(messageID, createTime, target, sender);
	}
}

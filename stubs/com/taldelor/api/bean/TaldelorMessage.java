// Stand-in for the chat SDK (com.taldelor.api): a chat message; the server gives it a record id when it is sent.
package com.taldelor.api.bean;

public abstract class TaldelorMessage implements Cloneable {

	private final String messageID;
	private final long createTime;
	private final TaldelorTargetable target;
	private final TaldelorUser sender;
	private String recordID;

	protected TaldelorMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		this.messageID = messageID;
		this.createTime = createTime;
		this.target = target;
		this.sender = sender;
	}

	public String getMessageID() {
		return messageID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public TaldelorTargetable getTarget() {
		return target;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	/** The server's record id: a decimal number, larger for later records; null until sent. */
	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	/** The copy a receiver gets, as if it came over the network. */
	public TaldelorMessage copy() {
		try {
			return (TaldelorMessage) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + messageID + ", record=" + recordID + ", from="
				+ (sender == null ? null : sender.getUsername()) + ", to=" + target + "]";
	}
}

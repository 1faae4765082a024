// Stand-in for the chat SDK (com.taldelor.api): a voice message; receivers get it without data and download it by URL.
package com.taldelor.api.bean;

import java.io.ByteArrayOutputStream;

public class TaldelorVoiceMessage extends TaldelorMessage {

	private long duration;
	private String downloadUrl;
	private ByteArrayOutputStream voiceData;

	public TaldelorVoiceMessage(String messageID, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(messageID, createTime, target, sender);
	}

	/** Length in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public ByteArrayOutputStream getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(ByteArrayOutputStream voiceData) {
		this.voiceData = voiceData;
	}

	/** Duration and download URL, but no voice data. */
	@Override
	public TaldelorVoiceMessage copy() {
		TaldelorVoiceMessage copy = (TaldelorVoiceMessage) super.copy();
		copy.voiceData = null;
		return copy;
	}
}

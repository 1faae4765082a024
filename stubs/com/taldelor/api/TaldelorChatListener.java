// Stand-in for the chat SDK (com.taldelor.api): message, history and voice recording replies.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;

import java.util.List;

public interface TaldelorChatListener {

	/** msgs: newest first, all older than startMessageId; hasMore: older ones remain. */
	void onGetHistoryMessages(String appKey, String username, TaldelorTargetable target,
			String startMessageId, List<TaldelorMessage> msgs, boolean hasMore, int code);

	void onGetOfflineMessage(String appKey, String username, List<TaldelorMessage> messageList, int code);

	void onReceiveMessage(String appKey, String username, TaldelorMessage message);

	void onReceiveVoiceMessage(String appKey, String username, TaldelorTargetable sender,
			TaldelorTargetable receiver);

	/** code 0, 402 (not in the room, or offline), 422 (not in the group) or 502 (sent to oneself). */
	void onSendMessage(String appKey, String username, TaldelorMessage message, int code);

	void onStartTalkTo(String appKey, String username, TaldelorTargetable target, WhineMode mode,
			boolean realTime);

	/** code 0 with the recorded message, or 304 with no message when nothing was recording. */
	void onStopTalkTo(String appKey, String username, TaldelorTargetable target, WhineMode mode,
			boolean realTime, TaldelorVoiceMessage message, long duration, int code);

	void onVoiceMessageEnd(String appKey, String username, TaldelorTargetable sender,
			TaldelorTargetable target);
}

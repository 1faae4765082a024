/*
 * Stands in for a second chat user in the tests: it gets its own API object from the shared
 * Taldelor instance, listens to it and logs in when constructed. Tests send text through text()
 * and read what arrived from received, while recorded keeps the voice message from the last
 * finished recording so a test can send it on. The remaining callbacks do nothing.
 */
package cn.taldelor;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Another player, on the chat replacement, who talks with the game's user. */
class Peer implements TaldelorChatListener {

	/**
	 * Open to the tests, which call enterRoom, startTalkTo, stopTalk or logout on it directly.
	 */
	final TaldelorAPI api;
	final List<TaldelorMessage> received = new ArrayList<TaldelorMessage>();
	/**
	 * Set by onStopTalkTo, and null until a recording ends.
	 */
	TaldelorVoiceMessage recorded;

	Peer(String name, String password) {
		api = Taldelor.getInstance().makeTaldelorAPIForUser(name);
		// Registered before login is called, so callbacks fired during login already reach this
		// Peer.
		api.addChatListener(this);
		// Four of the tests pass a null password; one logs in with "secret" so that the name stays
		// held.
		api.login(password);
	}

	/**
	 * Builds a text message with a random UUID as its id, the current time, the given target (a
	 * user or a room) and this Peer's name as sender, then sends it and returns it.
	 */
	TaldelorTextMessage text(TaldelorTargetable target, String text) {
		TaldelorTextMessage message = new TaldelorTextMessage(UUID.randomUUID().toString(),
				System.currentTimeMillis(), target, new TaldelorUser(api.getUsername()));
		message.setText(text);
		api.sendMessageToTarget(message);
		return message;
	}

	@Override
	public void onReceiveMessage(String appKey, String username, TaldelorMessage message) {
		received.add(message);
	}

	/**
	 * Keeps only the message of the latest recording; duration and code are ignored.
	 */
	@Override
	public void onStopTalkTo(String appKey, String username, TaldelorTargetable target,
			WhineMode mode, boolean realTime, TaldelorVoiceMessage message, long duration, int code) {
		recorded = message;
	}

	@Override
	public void onGetHistoryMessages(String appKey, String username, TaldelorTargetable target,
			String startMessageId, List<TaldelorMessage> msgs, boolean hasMore, int code) {
	}

	@Override
	public void onGetOfflineMessage(String appKey, String username,
			List<TaldelorMessage> messageList, int code) {
	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username, TaldelorTargetable sender,
			TaldelorTargetable receiver) {
	}

	@Override
	public void onSendMessage(String appKey, String username, TaldelorMessage message, int code) {
	}

	@Override
	public void onStartTalkTo(String appKey, String username, TaldelorTargetable target,
			WhineMode mode, boolean realTime) {
	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username, TaldelorTargetable sender,
			TaldelorTargetable target) {
	}
}

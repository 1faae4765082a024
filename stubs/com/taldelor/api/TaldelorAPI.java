// Stand-in for the chat SDK (com.taldelor.api): one user's connection to the in-memory server, with a microphone and speaker stand-in.
package com.taldelor.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.taldelor.api.net.TaldelorRequestFuture;
import com.taldelor.api.utils.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Requests change the server at once; each reply is posted to the main looper and goes to the
 * listeners registered when it runs.
 */
public class TaldelorAPI {

	/** Recorded voice: bytes per millisecond; playback goes at the same rate. */
	private static final int VOICE_BYTES_PER_MS = 8;
	private static final int PLAY_STEP_MS = 100;
	private static final int DOWNLOAD_CHUNK = 4096;

	private final String username;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<TaldelorChatListener> chatListeners = new ArrayList<>();
	private final List<TaldelorLoginListener> loginListeners = new ArrayList<>();
	private final List<TaldelorRoomListener> roomListeners = new ArrayList<>();
	private final List<TaldelorUserListener> userListeners = new ArrayList<>();
	private final List<TaldelorGroupListener> groupListeners = new ArrayList<>();

	private boolean recording;
	private long talkStart;
	private int talkMaxMillis;
	private TaldelorTargetable talkTarget;
	private WhineMode talkMode;
	private boolean talkRealTime;
	private Player player;

	TaldelorAPI(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void addChatListener(TaldelorChatListener listener) {
		add(chatListeners, listener);
	}

	public void removeAllChatListener() {
		chatListeners.clear();
	}

	public void addLoginListener(TaldelorLoginListener listener) {
		add(loginListeners, listener);
	}

	public void removeLoginListener(TaldelorLoginListener listener) {
		loginListeners.remove(listener);
	}

	public void removeAllLoginListener() {
		loginListeners.clear();
	}

	public void addRoomListener(TaldelorRoomListener listener) {
		add(roomListeners, listener);
	}

	public void removeAllRoomListener() {
		roomListeners.clear();
	}

	public void addUserListener(TaldelorUserListener listener) {
		add(userListeners, listener);
	}

	public void removeAllUserListener() {
		userListeners.clear();
	}

	public void addGroupListener(TaldelorGroupListener listener) {
		add(groupListeners, listener);
	}

	/** There are no server listeners in this stand-in: nothing to remove. */
	public void removeAllServerListener() {
	}

	/** This stand-in filters nothing: messages pass unchanged whatever is enabled. */
	public void enableFilter(TaldelorTargetType type, boolean enable) {
	}

	/** onLogin 0, or 301 when the name's first login had another password. */
	public void login(String password) {
		int code = TaldelorServer.login(this, password);
		post(loginListeners, l -> l.onLogin(appKey(), username, code));
	}

	/** Ends the session and leaves its rooms: onLogout 0. */
	public void logout() {
		TaldelorServer.logout(this);
		loggedOut(TaldelorServer.OK);
	}

	void loggedOut(int code) {
		post(loginListeners, l -> l.onLogout(appKey(), username, code));
	}

	/** onEnterRoom with the history cursor past the room's newest record; 402 while offline. */
	public void enterRoom(TaldelorRoom room) {
		int code = TaldelorServer.enterRoom(this, room);
		String cursor = code == TaldelorServer.OK ? TaldelorServer.nextCursor() : null;
		post(roomListeners, l -> l.onEnterRoom(appKey(), username, room, cursor, code));
	}

	public void leaveRoom(TaldelorRoom room) {
		TaldelorServer.leaveRoom(this, room);
		post(roomListeners, l -> l.onLeaveRoom(appKey(), username, room, TaldelorServer.OK));
	}

	public void getRoomUserList(TaldelorRoom room, int page) {
		List<TaldelorUser> users = TaldelorServer.roomUsers(room);
		post(roomListeners, l -> l.onGetRoomUserList(appKey(), username, room, page, users, TaldelorServer.OK));
	}

	/**
	 * Sets the message's record id (and a voice message's download URL) at once, then onSendMessage:
	 * 0, 402 (not in the room, or offline), 422 (groups) or 502 (to oneself).
	 */
	public void sendMessageToTarget(TaldelorMessage message) {
		int code = TaldelorServer.send(this, message);
		post(chatListeners, l -> l.onSendMessage(appKey(), username, message, code));
	}

	void receive(TaldelorMessage copy) {
		post(chatListeners, l -> l.onReceiveMessage(appKey(), username, copy));
	}

	/** Takes up to count private messages that waited for this user (from: their sender, null for any). */
	public void getOfflineMsg(TaldelorTargetType type, TaldelorTargetable from, int count) {
		List<TaldelorMessage> messages = TaldelorServer.takeOffline(this, type, from, count);
		post(chatListeners, l -> l.onGetOfflineMessage(appKey(), username, messages, TaldelorServer.OK));
	}

	/** Up to count messages of the target's history with record ids below startId, newest first. */
	public TaldelorRequestFuture getHistoryMessage(TaldelorTargetable target, String startId, int count,
			boolean flag) {
		TaldelorRequestFuture future = new TaldelorRequestFuture();
		List<TaldelorMessage> page = TaldelorServer.history(this, target, Long.parseLong(startId), count + 1);
		boolean hasMore = page.size() > count;
		if (hasMore) {
			page.remove(count);
		}
		post(future, chatListeners,
				l -> l.onGetHistoryMessages(appKey(), username, target, startId, page, hasMore, TaldelorServer.OK));
		return future;
	}

	/** Starts the microphone stand-in: the recording lasts until stopTalk, at most maxMillis. */
	public void startTalkTo(TaldelorTargetable target, WhineMode mode, boolean realTime, int maxMillis) {
		recording = true;
		talkStart = SystemClock.uptimeMillis();
		talkMaxMillis = maxMillis;
		talkTarget = target;
		talkMode = mode;
		talkRealTime = realTime;
		post(chatListeners, l -> l.onStartTalkTo(appKey(), username, target, mode, realTime));
	}

	/** onStopTalkTo with the recorded voice message (not sent), or 304 when nothing was recording. */
	public void stopTalk() {
		TaldelorTargetable target = talkTarget;
		WhineMode mode = talkMode;
		boolean realTime = talkRealTime;
		if (!recording) {
			post(chatListeners, l -> l.onStopTalkTo(appKey(), username, target, mode, realTime, null, 0,
					TaldelorServer.NOT_RECORDING));
			return;
		}
		recording = false;
		long duration = Math.min(SystemClock.uptimeMillis() - talkStart, talkMaxMillis);
		byte[] pcm = new byte[(int) duration * VOICE_BYTES_PER_MS];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (byte) (i * 7);
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(pcm, 0, pcm.length);
		TaldelorVoiceMessage message = new TaldelorVoiceMessage(UUID.randomUUID().toString(),
				TimeUtil.getCurrentTime(), target, new TaldelorUser(username));
		message.setDuration(duration);
		message.setVoiceData(data);
		post(chatListeners, l -> l.onStopTalkTo(appKey(), username, target, mode, realTime, message, duration,
				TaldelorServer.OK));
	}

	/** Plays the stream on the speaker stand-in at the rate it was recorded; stops what was playing. */
	public void startPlayStream(InputStream in, TaldelorStreamPlayListener listener) {
		stopPlayStream();
		byte[] data;
		try {
			data = readAll(in);
		} catch (IOException e) {
			data = new byte[0];
		}
		player = new Player(data, listener);
		handler.post(player);
	}

	public void stopPlayStream() {
		Player stopped = player;
		if (stopped == null) {
			return;
		}
		player = null;
		handler.removeCallbacks(stopped);
		if (stopped.played >= 0) {
			handler.post(stopped.listener::onPlayStop);
		}
	}

	/**
	 * Reads what the URL names (a stored voice by its taldelor:// URL, or any URL java.net.URL opens):
	 * onProgressUpdate per chunk, then onDownloadRes 0, or 404 when it cannot be read. The path is
	 * only passed on.
	 */
	public TaldelorRequestFuture downloadRes(String url, String path, TaldelorProgressListener listener)
			throws IOException {
		TaldelorRequestFuture future = new TaldelorRequestFuture();
		handler.post(() -> {
			byte[] data = read(url);
			if (data == null) {
				if (!future.isCancelled()) {
					listener.onDownloadRes(appKey(), username, url, path, TaldelorServer.NOT_FOUND);
				}
				return;
			}
			for (int done = 0; done < data.length && !future.isCancelled(); done += DOWNLOAD_CHUNK) {
				int length = Math.min(DOWNLOAD_CHUNK, data.length - done);
				listener.onProgressUpdate(appKey(), username, url, path, data.length, done + length, data, done, length);
			}
			if (!future.isCancelled()) {
				listener.onDownloadRes(appKey(), username, url, path, TaldelorServer.OK);
			}
		});
		return future;
	}

	public void getGroupDetail(TaldelorGroup group) {
		post(groupListeners, l -> l.onGetGroupDetail(appKey(), username, group, TaldelorServer.OK));
	}

	private static String appKey() {
		return Taldelor.getInstance().getAppKey();
	}

	private static <L> void add(List<L> listeners, L listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private <L> void post(List<L> listeners, Consumer<L> call) {
		post(null, listeners, call);
	}

	private <L> void post(TaldelorRequestFuture future, List<L> listeners, Consumer<L> call) {
		handler.post(() -> {
			if (future == null || !future.isCancelled()) {
				for (L listener : new ArrayList<>(listeners)) {
					call.accept(listener);
				}
			}
		});
	}

	private static byte[] read(String url) {
		if (url != null && url.startsWith(TaldelorServer.VOICE_URL)) {
			return TaldelorServer.voice(url);
		}
		try (InputStream in = new URL(url).openStream()) {
			return readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[DOWNLOAD_CHUNK];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The speaker stand-in: onPlayStart, then one chunk per step with onPlaying, then onPlayStop. */
	private final class Player implements Runnable {

		final byte[] data;
		final TaldelorStreamPlayListener listener;
		int played = -1;

		Player(byte[] data, TaldelorStreamPlayListener listener) {
			this.data = data;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (played < 0) {
				played = 0;
				listener.onPlayStart();
				handler.postDelayed(this, PLAY_STEP_MS);
				return;
			}
			played = Math.min(played + VOICE_BYTES_PER_MS * PLAY_STEP_MS, data.length);
			listener.onPlaying(data.length == 0 ? 1f : (float) played / data.length);
			if (played < data.length) {
				handler.postDelayed(this, PLAY_STEP_MS);
			} else {
				player = null;
				listener.onPlayStop();
			}
		}
	}
}

// Stand-in for the chat SDK (com.taldelor.api): the in-memory server shared by every TaldelorAPI of the process; requests change it at once.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Record ids are decimal strings of one increasing counter; a history cursor is such an id too. */
final class TaldelorServer {

	static final int OK = 0;
	static final int WRONG_PASSWORD = 301;
	static final int KNOCKED_OUT = 303;
	static final int NOT_RECORDING = 304;
	/** Not in the room; also what a request that needs a session gets while offline. */
	static final int NOT_IN_ROOM = 402;
	static final int NOT_FOUND = 404;
	static final int NOT_IN_GROUP = 422;
	static final int TO_SELF = 502;

	static final String VOICE_URL = "taldelor://voice/";

	private static long nextRecord = 1;
	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, TaldelorAPI> sessions = new HashMap<>();
	private static final Map<Long, Set<TaldelorAPI>> rooms = new HashMap<>();
	private static final Map<String, List<TaldelorMessage>> histories = new HashMap<>();
	private static final Map<String, List<TaldelorMessage>> offline = new HashMap<>();
	private static final Map<String, byte[]> voices = new HashMap<>();

	/** The first login of a name keeps its password; a new session of a name knocks out the old one. */
	static synchronized int login(TaldelorAPI api, String password) {
		String name = api.getUsername();
		if (!passwords.containsKey(name)) {
			passwords.put(name, password);
		} else if (!Objects.equals(passwords.get(name), password)) {
			return WRONG_PASSWORD;
		}
		TaldelorAPI old = sessions.put(name, api);
		if (old != null && old != api) {
			leaveAll(old);
			old.loggedOut(KNOCKED_OUT);
		}
		return OK;
	}

	static synchronized void logout(TaldelorAPI api) {
		sessions.remove(api.getUsername(), api);
		leaveAll(api);
	}

	static synchronized int enterRoom(TaldelorAPI api, TaldelorRoom room) {
		if (sessions.get(api.getUsername()) != api) {
			return NOT_IN_ROOM;
		}
		members(room).add(api);
		return OK;
	}

	static synchronized void leaveRoom(TaldelorAPI api, TaldelorRoom room) {
		members(room).remove(api);
	}

	static synchronized List<TaldelorUser> roomUsers(TaldelorRoom room) {
		List<TaldelorUser> users = new ArrayList<>();
		for (TaldelorAPI member : members(room)) {
			users.add(new TaldelorUser(member.getUsername()));
		}
		return users;
	}

	/** The history cursor just past the newest record. */
	static synchronized String nextCursor() {
		return String.valueOf(nextRecord);
	}

	/**
	 * Stores the message and delivers a copy to the other members of its room, or to its peer user
	 * (kept for the peer while offline). Returns the code for onSendMessage.
	 */
	static synchronized int send(TaldelorAPI from, TaldelorMessage message) {
		String name = from.getUsername();
		TaldelorTargetable target = message.getTarget();
		if (sessions.get(name) != from) {
			return NOT_IN_ROOM;
		}
		if (target instanceof TaldelorRoom) {
			Set<TaldelorAPI> members = members((TaldelorRoom) target);
			if (!members.contains(from)) {
				return NOT_IN_ROOM;
			}
			keep(name, message);
			for (TaldelorAPI member : members) {
				if (member != from) {
					member.receive(message.copy());
				}
			}
		} else if (target instanceof TaldelorUser) {
			String peer = ((TaldelorUser) target).getUsername();
			if (peer.equals(name)) {
				return TO_SELF;
			}
			keep(name, message);
			TaldelorAPI session = sessions.get(peer);
			if (session != null) {
				session.receive(message.copy());
			} else {
				offline.computeIfAbsent(peer, k -> new ArrayList<>()).add(message);
			}
		} else {
			return NOT_IN_GROUP;
		}
		return OK;
	}

	/**
	 * Hands over, once, up to count waiting messages from the sender (null: any). Only private
	 * messages wait (groups take no messages here), so other types get none.
	 */
	static synchronized List<TaldelorMessage> takeOffline(TaldelorAPI api, TaldelorTargetType type,
			TaldelorTargetable from, int count) {
		List<TaldelorMessage> taken = new ArrayList<>();
		Iterator<TaldelorMessage> waiting = offline.computeIfAbsent(api.getUsername(), k -> new ArrayList<>())
				.iterator();
		while (type == TaldelorTargetType.TALDELOR_USER && waiting.hasNext() && taken.size() < count) {
			TaldelorMessage m = waiting.next();
			if (from == null || from.equals(m.getSender())) {
				waiting.remove();
				taken.add(m.copy());
			}
		}
		return taken;
	}

	/** Copies of up to count records of the target's history older than the cursor, newest first. */
	static synchronized List<TaldelorMessage> history(TaldelorAPI api, TaldelorTargetable target, long before,
			int count) {
		List<TaldelorMessage> all = histories.getOrDefault(key(api.getUsername(), target),
				Collections.<TaldelorMessage>emptyList());
		List<TaldelorMessage> page = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
			if (Long.parseLong(all.get(i).getRecordID()) < before) {
				page.add(all.get(i).copy());
			}
		}
		return page;
	}

	/** The data of a stored voice message by its download URL, or null. */
	static synchronized byte[] voice(String url) {
		return voices.get(url);
	}

	private static void keep(String sender, TaldelorMessage message) {
		String id = String.valueOf(nextRecord++);
		message.setRecordID(id);
		if (message instanceof TaldelorVoiceMessage) {
			TaldelorVoiceMessage voice = (TaldelorVoiceMessage) message;
			voice.setDownloadUrl(VOICE_URL + id);
			voices.put(VOICE_URL + id, voice.getVoiceData() == null ? new byte[0] : voice.getVoiceData().toByteArray());
		}
		histories.computeIfAbsent(key(sender, message.getTarget()), k -> new ArrayList<>()).add(message);
	}

	/** A room's or group's history by id; two users share one history. */
	private static String key(String me, TaldelorTargetable target) {
		if (target instanceof TaldelorRoom) {
			return "room:" + ((TaldelorRoom) target).getRoomID();
		}
		if (target instanceof TaldelorGroup) {
			return "group:" + ((TaldelorGroup) target).getGroupId();
		}
		String peer = ((TaldelorUser) target).getUsername();
		return me.compareTo(peer) < 0 ? "user:" + me + "/" + peer : "user:" + peer + "/" + me;
	}

	private static Set<TaldelorAPI> members(TaldelorRoom room) {
		return rooms.computeIfAbsent(room.getRoomID(), k -> new LinkedHashSet<>());
	}

	private static void leaveAll(TaldelorAPI api) {
		for (Set<TaldelorAPI> members : rooms.values()) {
			members.remove(api);
		}
	}
}

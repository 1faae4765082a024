/*
 * Keeps the in-memory client state for one logged-in user: joined groups, chat partners,
 * per-conversation message lists, group notifications and voice download status. It stays current
 * by registering itself with the API as chat, group and login listener. init must run first,
 * because it sets the API, context and handler and scopes the message-map keys to the user, and
 * the callbacks rely on all of these. After a successful login it requests offline messages. Those
 * and live messages are filed through notifyNewMessage into lists from getMessageListByTarget, and
 * voice messages get a download started, while group callbacks add or remove groups and turn
 * invites or join requests into TaldelorNotify entries.
 */
package cn.taldelor;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.TaldelorProgressListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.bean.GroupNotifyType;
import com.taldelor.api.media.WhineMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The getters return the live collections, so callers see and can change the same state this
 * object keeps.
 */
public class DataCenter implements TaldelorGroupListener, TaldelorChatListener,
		TaldelorLoginListener {

	private static final String TAG = DataCenter.class.getSimpleName();

	/**
	 * Key prefixes for msgList; init appends the logged-in username, so with user alice a group
	 * with id 42 is keyed "GROUP=alice42" and a peer bob is keyed "USER=alicebob".
	 */
	private String PREFIX_GROUP = "GROUP=";
	private String PREFIX_USER = "USER=";

	/**
	 * Groups the user belongs to, kept without duplicates by addTaldelorGroup.
	 */
	private List<TaldelorGroup> groupList = new ArrayList<TaldelorGroup>();
	/**
	 * Invitations, join requests and replies to join requests, in arrival order; duplicates are
	 * allowed here.
	 */
	private List<TaldelorNotify> listInvite = new ArrayList<TaldelorNotify>();

	/**
	 * Users who have sent private messages, each added once by notifyNewMessage.
	 */
	private List<TaldelorUser> userList = new ArrayList<TaldelorUser>();

	/**
	 * Maps a conversation key built from the prefixes to that conversation's messages; entries are
	 * created lazily by getMessageListByTarget.
	 */
	private Map<String, ArrayList<TaldelorMessage>> msgList = new HashMap<String, ArrayList<TaldelorMessage>>();
	/**
	 * Keyed by message object, so lookup depends on how TaldelorMessage defines equality.
	 */
	private HashMap<TaldelorMessage, String> downloadStatusMap = new HashMap<TaldelorMessage, String>();

	private Context context;

	/**
	 * Main-thread handler created in init.
	 */
	private Handler handler;

	private TaldelorAPI api;

	/**
	 * Linear search by username; returns the first match, or null when there is no match or the
	 * list is empty.
	 */
	public TaldelorUser getTaldelorUserByName(String username) {
		for (TaldelorUser user : userList) {
			if (TextUtils.equals(user.getUsername(), username)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Skips groups already present, using TaldelorGroup equality, so repeated list or join callbacks
	 * do not duplicate entries.
	 */
	public void addTaldelorGroup(TaldelorGroup group) {
		if (!groupList.contains(group)) {
			groupList.add(group);
		}
	}

	/**
	 * A null list is ignored, and each entry goes through the single-group overload so duplicates
	 * are skipped.
	 */
	public void addTaldelorGroup(List<TaldelorGroup> list) {
		if (list != null) {
			for (TaldelorGroup group : list) {
				addTaldelorGroup(group);
			}
		}
	}

	public void addNotify(TaldelorNotify notify) {
		listInvite.add(notify);
	}

	/**
	 * Empties every collection but leaves the prefixes, the listener registration and the API as
	 * they are.
	 */
	public void clearAllData() {
		userList.clear();
		downloadStatusMap.clear();
		msgList.clear();
		groupList.clear();
		listInvite.clear();
	}

	public void clearGroup() {
		if (groupList != null)
			groupList.clear();
	}

	public void deleteGroup(TaldelorGroup group) {
		groupList.remove(group);
	}

	/**
	 * Acts only on voice messages and ignores other message types. It starts a download of the
	 * message's resource and records a status string for that message in downloadStatusMap. The
	 * api, context and handler arguments are used in place of the fields.
	 */
	public void downloadVoice(TaldelorAPI api, Context context, Handler handler,
			TaldelorMessage message) {

		if (message instanceof TaldelorVoiceMessage) {
			TaldelorVoiceMessage voiceMessage = (TaldelorVoiceMessage) message;
			try {
				downloadStatusMap.put(message, "姝ｅ湪涓嬭浇 --> 0%");
				api.downloadRes(voiceMessage.getDownloadUrl(), null,
						new TaldelorProgressListener() {
							// Collects the downloaded bytes chunk by chunk; one buffer exists per
							// listener, so one per download.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();

							@Override
							public void onDownloadRes(String appkey,
									String token, String resId, String path,
									int errorCode) {
								// Error code 0 means success, and only then is the buffered audio
								// attached to the message.
								if (errorCode == 0) {
									downloadStatusMap.put(message, "涓嬭浇鎴愬姛");
									voiceMessage
											.setVoiceData(bout);
								} else
									downloadStatusMap.put(message, "涓嬭浇澶辫触");
								handler.post(new Runnable() {
									@Override
									public void run() {
									}

								});
							}

							@Override
							public void onProgressUpdate(String appKey,
									String token, String resid, String path,
									long totalByte, long downloadByte,
									byte[] data, int dataOffSet, int dataLength) {
								// Chunks are appended in callback order before the status is
								// refreshed.
								bout.write(data, dataOffSet, dataLength);
								// Progress is a float percentage: 512 of 2048 bytes gives 0.25 *
								// 100 = 25.0, followed by " %".
								downloadStatusMap
										.put(message, "姝ｅ湪涓嬭浇 --> "
												+ ((downloadByte * 1f) / totalByte) * 100
												+ " %");
								handler.post(new Runnable() {
									@Override
									public void run() {
									}

								});
							}
						});
			} catch (Exception e) {
				// If starting the download throws, the message gets a separate status and no
				// download runs.
				e.printStackTrace();
				downloadStatusMap.put(message, "\u93c3\u72b3\u6665\u7487\ue162\u7176");
			}
		}
	}

	public HashMap<TaldelorMessage, String> getDownloadStatusMap() {
		return downloadStatusMap;
	}

	public List<TaldelorGroup> getGroups() {
		return groupList;
	}

	/**
	 * Returns the live list stored in msgList, creating and storing an empty one on first use, so
	 * a caller's add is kept. Users are keyed by username and groups by group id. Any other target
	 * gets a fresh list that is not stored, so items added to it are lost.
	 */
	public List<TaldelorMessage> getMessageListByTarget(TaldelorTargetable target) {
		ArrayList<TaldelorMessage> tempList;
		if (target instanceof TaldelorUser) {
			tempList = msgList.get(PREFIX_USER
					+ ((TaldelorUser) target).getUsername());
			if (tempList == null) {
				tempList = new ArrayList<TaldelorMessage>();
				msgList.put(PREFIX_USER + ((TaldelorUser) target).getUsername(),
						tempList);
			}
		} else if (target instanceof TaldelorGroup) {
			tempList = msgList.get(PREFIX_GROUP
					+ ((TaldelorGroup) target).getGroupId());
			if (tempList == null) {
				tempList = new ArrayList<TaldelorMessage>();
				msgList.put(PREFIX_GROUP + ((TaldelorGroup) target).getGroupId(),
						tempList);
			}
		} else {
			return new ArrayList<TaldelorMessage>();
		}
		return tempList;
	}

	public Map<String, ArrayList<TaldelorMessage>> getMsgList() {
		return msgList;
	}

	public List<TaldelorNotify> getNotifyList() {
		return listInvite;
	}

	public List<TaldelorUser> getUserList() {
		return userList;
	}

	/**
	 * Must be called before any callback arrives. The application context is kept rather than the
	 * caller's context.
	 */
	public void init(Context context, User user) {
		this.PREFIX_GROUP = PREFIX_GROUP + user.getUsername();
		this.PREFIX_USER = PREFIX_USER + user.getUsername();
		this.context = context.getApplicationContext();
		this.handler = new Handler(Looper.getMainLooper());
		this.api = user.getApi();
		// From here on this object receives every chat, group and login callback.
		api.addChatListener(this);
		api.addGroupListener(this);
		api.addLoginListener(this);
	}

	// Private chat messages are stored under the sender, group messages under the group.
	private List<TaldelorMessage> notifyNewMessage(TaldelorMessage message,
			boolean isOnlineMsg) {

		List<TaldelorMessage> tempList;
		// A user target means a private chat, so the list is the sender's conversation and the
		// sender joins userList once.
		if (message.getTarget() instanceof TaldelorUser) {
			tempList = getMessageListByTarget(message.getSender());
			if (!userList.contains(message.getSender())) {
				userList.add(message.getSender());
			}
		} else {
			tempList = getMessageListByTarget(message.getTarget());
		}
		return tempList;
	}

	@Override
	public void onApplyJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser user, String inviteStr) {
		// Another user asks to join the group; this is recorded as an APPLY notification that uses
		// that user's name and the user as sender.
		TaldelorNotify invite = new TaldelorNotify(GroupNotifyType.APPLY);
		invite.setUsername(user.getUsername());
		invite.setInviteStr(inviteStr);
		invite.setSender(user);
		invite.setGroup(group);
		addNotify(invite);
	}

	@Override
	public void onChangeGroupOwner(String appKey, String username, TaldelorGroup group,
			TaldelorUser newOwner, int errorCode) {
	}

	@Override
	public void onCreateGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
	}

	@Override
	public void onDismissGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		// Only a successful dismissal removes the group locally.
		if (errorCode == 0) {
			deleteGroup(group);
		}
	}

	@Override
	public void onGetGroupDetail(String appKey, String username, TaldelorGroup group,
			int errorCode) {
	}

	@Override
	public void onGetGroupList(String appKey, String token,
			List<TaldelorGroup> groupList, int errorCode) {
		// On success each group is added if new and its details are requested; the detail callback
		// here does nothing.
		if (errorCode == 0) {
			for (TaldelorGroup group : groupList) {
				addTaldelorGroup(group);
				api.getGroupDetail(group);
			}
		}

	}

	@Override
	public void onGetGroupUserList(String appKey, String username, TaldelorGroup group,
			List<TaldelorUser> userList, int pageNum, int errorCode) {
	}

	@Override
	public void onGetHistoryMessages(String appKey, String username,
			TaldelorTargetable target, String msgID, List<TaldelorMessage> msgs,
			boolean contain, int code) {
	}

	@Override
	public void onGetOfflineMessage(String appKey, String username,
			List<TaldelorMessage> list, int errorCode) {


		// A failed or null response leaves the state unchanged.
		if (errorCode != 0 || list == null) {
			return;
		}
		TaldelorMessage message;
		List<TaldelorMessage> tempList;
		// Walks the list from the end, so for [m0, m1, m2] the conversation lists receive m2, then
		// m1, then m0. Each message is also passed to downloadVoice.
		for (int i = list.size() - 1; i >= 0; i--) {
			message = list.get(i);
			tempList = notifyNewMessage(message, false);
			tempList.add(message);
			downloadVoice(api, context, handler, message);
		}
	}

	@Override
	public void onGroupDismissedByUser(String appKey, String username,
			TaldelorGroup group, TaldelorUser user) {

		Log.d(TAG, "---onGroupDismissedByUser--- username = " + username
				+ " group = " + group + " user = " + user);

		// Removes the group whoever dismissed it, without an error code to check.
		deleteGroup(group);
	}

	@Override
	public void onJoinGroup(String appKey, String username, TaldelorGroup group, int errorCode) {

		Log.d(TAG, "----onJoinGroup----errorCode" + errorCode + "username = " + username
				+ " group = " + group);

		if (errorCode == 0) {
			addTaldelorGroup(group);
		}
	}

	@Override
	public void onKickUser(String appKey, String username, TaldelorGroup group,
			TaldelorUser kicked, int errorCode) {
	}

	@Override
	public void onLeaveGroup(String appKey, String username, TaldelorGroup group, int errorCode) {
		if (errorCode == 0) {
			deleteGroup(group);
		}
	}

	@Override
	public void onLogin(String appKey, String username, int errorCode) {
		if (errorCode == 0) {
			// After a successful login, offline messages are fetched for both private and group
			// targets, and the results arrive in onGetOfflineMessage.
			api.getOfflineMsg(TaldelorTargetType.TALDELOR_USER, null, 10000);
			api.getOfflineMsg(TaldelorTargetType.TALDELOR_GROUP, null, 10000);
		}
	}

	@Override
	public void onLogout(String appKey, String username, int errorCode) {
	}

	@Override
	public void onModifyGroup(String appKey, String username, TaldelorGroup group,
			int code) {
	}

	@Override
	public void onReceiveGroupInvite(final String appKey, final String username,
			final TaldelorGroup group, TaldelorUser from, final String inviteStr) {

		Log.d(TAG, "---onReceiveGroupInvite---group = " + group + " from = "
				+ from + " username = " + username + " inviteStr =" + inviteStr);

		// Recorded as an INVITE with the logged-in user's own username, unlike APPLY and
		// RESPAPPLY, which store the other user's name.
		TaldelorNotify taldelorNotify = new TaldelorNotify(GroupNotifyType.INVITE);
		taldelorNotify.setUsername(username);
		taldelorNotify.setInviteStr(inviteStr);
		taldelorNotify.setSender(from);
		taldelorNotify.setGroup(group);

		addNotify(taldelorNotify);
		// Passes the inviter's name and the invite text to notify, which returns early when this
		// app is in front.
		notify(from.getUsername() + "\u951f???\u7487\u950b\u504d\u9354\u72b2\u53c6\u7f07\u308f\u7d30" + inviteStr);
	}

	@Override
	public void onReceiveMessage(String appKey, String username, TaldelorMessage message) {
		// Files the message, starts a voice download if it applies, then passes the sender's name
		// to notify.
		List<TaldelorMessage> tempList = notifyNewMessage(message, true);
		tempList.add(message);
		downloadVoice(api, context, handler, message);
		notify(message.getSender().getUsername() + "\u93c9\u30e6\u67ca\u5a11\u581f\u4f05\u951f???");

	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String token,
			TaldelorTargetable sender, TaldelorTargetable receiver) {

	}

	@Override
	public void onRespApplyJoinGroup(String appKey, String username,
			TaldelorGroup group, TaldelorUser sender, boolean agree, String inviteStr) {

		// This is the reply to the user's own join request: agree is kept on the notification and,
		// when true, the group is added locally.
		TaldelorNotify taldelorNotify = new TaldelorNotify(GroupNotifyType.RESPAPPLY);
		taldelorNotify.setUsername(sender.getUsername());
		taldelorNotify.setApplyJoinGroupAgree(agree);
		taldelorNotify.setInviteStr(inviteStr);
		taldelorNotify.setSender(sender);
		taldelorNotify.setGroup(group);
		addNotify(taldelorNotify);

		if (agree) {
			addTaldelorGroup(group);
		}
	}

	@Override
	public void onSearchGroup(String appKey, String token,
			List<TaldelorGroup> publicGroups, int errorCode) {
	}

	@Override
	public void onSendMessage(String appKey, String username, TaldelorMessage message,
			int errorCode) {
	}

	@Override
	public void onStartTalkTo(String appKey, String token, TaldelorTargetable to,
			WhineMode mode, boolean isRealTime) {

	}

	@Override
	public void onStopTalkTo(String app, String token, TaldelorTargetable to,
			WhineMode mode, boolean isRealTime, TaldelorVoiceMessage message, long duration,
			int errorCode) {

	}

	@Override
	public void onUserJoinGroup(String appkey, String token, TaldelorGroup group,
			TaldelorUser user) {
	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String username,
			TaldelorGroup group, TaldelorUser actor, TaldelorUser kicked) {

		Log.d(TAG, "---onUserKickedFromGroupByUser--GroupList---errorCode = "
				+ " username = " + username + " group = " + group + " actor = "
				+ actor + "kicked = " + kicked);

		// Only a kick of the logged-in user removes the group from the local list; kicks of other
		// users change nothing here.
		if (kicked.getUsername().equals(username)) {
			deleteGroup(group);
		}
	}

	@Override
	public void onUserLeaveGroup(String appkey, String token, TaldelorGroup group,
			TaldelorUser user) {
	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username,
			TaldelorTargetable sender, TaldelorTargetable target) {

	}

	public void removeNotify(TaldelorNotify notify) {
		// Removal goes through TaldelorNotify.equals, so the first notification with the same
		// field values is removed, not necessarily the same object.
		listInvite.remove(notify);
	}

	public void removeUser(TaldelorUser user) {
		userList.remove(user);
	}

	private void notify(String content) {
		// Returns at once when this app's package owns the top task.
		if (context.getPackageName().equals(getTopAppPackage(context))) {
			return;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String getTopAppPackage(Context context) {
		ActivityManager am = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		// Reads the top activity of the first task ActivityManager reports, which is the most
		// recent task.
		ActivityManager.RunningTaskInfo currentRun = am.getRunningTasks(1).get(0);
		ComponentName nowApp = currentRun.topActivity;
		String packname = nowApp.getPackageName();
		return packname;
	}
}

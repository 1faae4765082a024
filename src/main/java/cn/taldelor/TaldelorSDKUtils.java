/*
 * Bridges a chat SDK and native code. Native code calls the static methods here to log in, enter
 * and leave a room, send text, record talk and play voice. SDK events come back through the javaX
 * wrappers, which forward to private native methods. Every SDK call goes through the TaldelorAPI
 * held by kdsg.curUser. login must therefore run first, because getApi and getDataCenter return
 * null until it has set that user. The methods share static state: msgList (newest first), room,
 * target, curMessageID and loadHistoryFuture. enterRoom sets room and target, which sending,
 * history loading and talking then read.
 */
package cn.taldelor;

import android.content.Context;
import android.text.TextUtils;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorStreamPlayListener;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.taldelor.api.net.TaldelorRequestFuture;
import com.taldelor.api.utils.TimeUtil;
import com.elritia.qt.sdk.kdsg;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaldelorSDKUtils {


	/**
	 * Filled from kdsg.GetAppContext by init, or lazily by login; logout passes whatever was
	 * captured here to TaldelorService.
	 */
	private static Context context = null;

	//online status
	public static Boolean isOnLine = false;

	//message list
	public static List<TaldelorMessage> msgList = new ArrayList<TaldelorMessage>();

	//current room
	public static TaldelorRoom room;

	//current targetable
	public static TaldelorTargetable target;

	/**
	 * Anchor message ID for history paging; open and pullToLoadMore send a request only while both
	 * this and room are non-null.
	 */
	public static String curMessageID = null;

	/**
	 * Keeps the latest history request so sdkDestroy can cancel it.
	 */
	public static TaldelorRequestFuture loadHistoryFuture = null;


	/**
	 * Linear scan of msgList by equals on the message ID; returns the first match, or null when no
	 * message matches.
	 */
	public static TaldelorMessage getMessage(String msgID){
		for (TaldelorMessage msg : msgList){
			if(msg.getMessageID().equals(msgID)){
				return msg;
			}
		}
		return null;
	}


	//native method
	private static native void insertMsg(int ok, int type,int length,float time,String content,String msgID,String sender);
	/**
	 * Implemented in the native library; each one is reached only through the public javaX wrapper
	 * of the same event below.
	 */
	private static native void loginSuccess();
	private static native void loginFailed();
	private static native void enterRoomSuccess();
	private static native void enterRoomFailed();
	private static native void leaveRoomSuccess();
	private static native void SendMessageFailed();
	private static native void refreshUserList();
	private static native void refreshMsgList(int ok);
	private static native void onStartTalkTo();
	private static native void onStartPlay();
	private static native void onStopTalkTo(int ok);
	private static native void onPlaying();
	private static native void onStopPlay();


	//Java Call Back
	public static void javaLoginSuccess() {
		loginSuccess();
	}

	public static void javaLoginFailed() {
		loginFailed();
	}

	public static void javaEnterRoomSuccess() {
		enterRoomSuccess();
	}

	public static void javaEnterRoomFailed() {
		enterRoomFailed();
	}

	public static void javaLeaveRoomSuccess() {
		leaveRoomSuccess();
	}

	public static void javaSendMessageFailed() {
		SendMessageFailed();
	}

	public static void javaRefreshUserList() {
		refreshUserList();
	}

	public static void javaRefreshMsgList(int c) {
		refreshMsgList(c);
	}

	public static void javaOnStartTalkTo() {
		onStartTalkTo();
	}

	public static void javaOnStopTalkTo(int ok) {
		onStopTalkTo(ok);
	}

	public static void  javaOnStartPlay() {
		onStartPlay();
	}

	public static void  javaOnPlaying() {
		onPlaying();
	}

	public static void  javaOnStopPlay() {
		onStopPlay();
	}


	/**
	 * Cancels any pending history request and drops the reference, so a later page request starts
	 * a new future.
	 */
	public static void sdkDestroy() {

		if (loadHistoryFuture != null) {
			loadHistoryFuture.cancel(true);
			loadHistoryFuture = null;
		}
	}




	public static User getCurrentUser() {
		return kdsg.curUser;
	}

	/**
	 * Null-safe: returns null before login and after logout, because both depend on kdsg.curUser.
	 */
	public static DataCenter getDataCenter() {
		return kdsg.curUser == null ? null : kdsg.curUser.getDataCenter();
	}

	public static TaldelorAPI getApi() {
		return kdsg.curUser == null ? null : kdsg.curUser.getApi();
	}

	/**
	 * Prepends the message, so index 0 is always the newest. It then maps the subclass to a type
	 * code: text 0, image 1, voice 2, anything else 4. Text carries its content and voice carries
	 * its duration. The result goes to native with ok 0 and the creation time cast to int. For
	 * example, a voice message of 3.5 gives insertMsg(0, 2, (int)createTime, 3.5f, "", id,
	 * senderName).
	 */
	public static void insertMessage(TaldelorMessage msg) {
		msgList.add(0, msg);
		int type = -1;
		float time = 0;
		String content = "";
		int ok = 0;
		if(msg instanceof TaldelorTextMessage){
			type = 0;
			TaldelorTextMessage message = (TaldelorTextMessage)msg;
			content = message.getText();
		}else if(msg instanceof  TaldelorImageMessage){
			type = 1;  //picturemessage
		}else if(msg instanceof  TaldelorVoiceMessage){
			type = 2;  //voicemessage
			TaldelorVoiceMessage message = (TaldelorVoiceMessage)msg;
			time = message.getDuration();
		}else {
			type = 4;
		}

		insertMsg(ok,type,(int)msg.getCreateTime(),time,content,msg.getMessageID(),msg.getSender().getUsername());
	}


	/**
	 * appKey is not used; only the application context is cached.
	 */
	public static void init(String appKey) {
		context = kdsg.GetAppContext();
	}

	/**
	 * Order matters here. Credentials are saved and read back as a User, which becomes
	 * kdsg.curUser before the API is built. Listeners are attached before TaldelorService.login,
	 * so the asynchronous login result reaches kdsg.instance.
	 */
	public static void login(String userName, String passWord) {
		if(context == null) {
			context = kdsg.GetAppContext();
		}
		TaldelorService.saveUser(context, userName, passWord, false);

		User curuser = TaldelorService.getUser(context);
		kdsg.curUser = curuser;
		// TaldelorService.getApi saves the credentials a second time, now with the stored needPwd
		// value.
		TaldelorAPI api = TaldelorService.getApi(context, curuser.getUsername(), curuser.getPwd(), curuser.isNeedPwd());
		api.enableFilter(TaldelorTargetType.TALDELOR_USER, false);
		api.enableFilter(TaldelorTargetType.TALDELOR_ROOM, true);
		api.enableFilter(TaldelorTargetType.TALDELOR_GROUP, true);
		curuser.setApi(api);
		curuser.setDataCenter(new DataCenter());
		curuser.getDataCenter().init(context, curuser);

		api.addLoginListener(kdsg.instance);
		api.addChatListener(kdsg.instance);

		// Only starts TaldelorService with an ACTION_LOGIN intent; the outcome arrives later
		// through the login listener.
		TaldelorService.login(context, api, curuser.getPwd(), curuser.isNeedPwd());

	}

	public static void logout(){
		TaldelorService.logout(context);
	}


	/**
	 * Converts the Boolean flag to 1 or 0 for native callers.
	 */
	public static int isOnline() {
		int ok = 0;
		if (isOnLine) {
			ok = 1;
		}
		return ok;
	}


	/**
	 * Builds a new room object on each call and registers kdsg.instance as room and user listener.
	 * It requests the room's user list before entering. Setting target to the room is what makes
	 * startTalkTo address this room.
	 */
	public static void enterRoom(int roomID) {
		room = new TaldelorRoom(roomID);
		getApi().addRoomListener(kdsg.instance);
		getApi().addUserListener(kdsg.instance);
		getApi().getRoomUserList(room,0);

		if (room instanceof TaldelorRoom) {
			target = room;
			getApi().enterRoom(room);
		}
	}

	public static void leaveRoom() {

		// Does nothing when no room was ever entered; room and target are left set after leaving.
		if (room instanceof TaldelorRoom) {
			getApi().leaveRoom(room);
		}
	}



	public static void open(String ToUser) {
		if(room != null && curMessageID != null){
			// Requests up to 10 history messages around curMessageID in the current room, the same
			// request pullToLoadMore makes.
			loadHistoryFuture = getApi().getHistoryMessage(room, curMessageID,10,false);
		}
	}

	public static void sendTextMsg(String message) {

		// Null or empty text is ignored. Otherwise the message gets a random UUID, the current
		// time, the room as target and the API user as sender. It is sent, then added locally, and
		// native is told to refresh with 0.
		if (!TextUtils.isEmpty(message)) {
			TaldelorTextMessage textMsg = new TaldelorTextMessage(UUID.randomUUID()
					.toString(), TimeUtil.getCurrentTime(), room, new TaldelorUser(
					getApi().getUsername()));
			textMsg.setText(message);

			getApi().sendMessageToTarget(textMsg);
			TaldelorSDKUtils.insertMessage(textMsg);
			refreshMsgList(0);
		}

	}

	public static void showGallery() {

	}

	public static void showCamera() {

	}


	public static void startTalkTo() {
		getApi().startTalkTo(target, WhineMode.DEFAULT, false, 60000);
	}

	public static void stopTalk() {
		getApi().stopTalk();
	}

	public static void startPlay(String messageID) {
		// An unknown ID gives null, which fails the instanceof test, so nothing plays.
		TaldelorMessage msg = TaldelorSDKUtils.getMessage(messageID);
		if(msg instanceof TaldelorVoiceMessage){
			// Stops any stream already playing so two voice messages never overlap.
			getApi().stopPlayStream();

			TaldelorVoiceMessage voiceMsg = (TaldelorVoiceMessage)msg;
			// Plays the voice bytes from memory; the listener forwards start, progress and stop to
			// native.
			getApi().startPlayStream(new ByteArrayInputStream(voiceMsg.getVoiceData().toByteArray()), new TaldelorStreamPlayListener() {
				@Override
				public void onPlaying(float v) {
					TaldelorSDKUtils.javaOnPlaying();
				}

				@Override
				public void onPlayStop() {
					TaldelorSDKUtils.javaOnStopPlay();
				}

				@Override
				public void onPlayStart() {
					TaldelorSDKUtils.javaOnStartPlay();
				}
			});
		}
	}

	public static void stopPlay() {
		getApi().stopPlayStream();
	}

	public static void pullToLoadMore() {


		if(room != null && curMessageID != null){
			loadHistoryFuture = getApi().getHistoryMessage(room, curMessageID,10,false);
		}
	}

	public static int getAllUnReadCount() {

		// Always 0; per-user counts come from getUserListUnReadCountByIndex.
		return 0;
	}

	public static int getUserListCount() {
		// Reads the user list held by the current user's DataCenter, so this needs a logged-in
		// user.
		List<TaldelorUser> userList = getDataCenter().getUserList();
		return userList.size();
	}

	public static String getUserListUserNameByIndex(int index) {
		List<TaldelorUser> userList = getDataCenter().getUserList();
		// List.get throws for an index outside 0..size-1, so callers must stay below
		// getUserListCount.
		TaldelorUser user = userList.get(index);
		return user != null ? user.getUsername() : "";

	}

	public static int getUserListUnReadCountByIndex(int index) {
		int unreadCount = 0;
		List<TaldelorUser> userList = getDataCenter().getUserList();
		TaldelorUser user = userList.get(index);
		if (user != null) {
			List<TaldelorMessage> userMsgList = getDataCenter().getMessageListByTarget(user);
			// The count reported is the size of the DataCenter message list for that user.
			unreadCount = userMsgList.size();
		}
		return unreadCount;
	}

}

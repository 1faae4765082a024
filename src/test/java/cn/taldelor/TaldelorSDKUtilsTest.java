/*
 * Drives the chat through the static TaldelorSDKUtils entry points that the native game calls,
 * with Peer objects as the other players. It checks both the state TaldelorSDKUtils exposes and
 * the reports sent back to the engine, counted through countReports. Each test logs in through
 * ChatTest.login, which also runs the service the login starts, and most steps are followed by
 * idle() so that queued work runs before the asserts. The tests cover login and logout, being
 * knocked out by a second login, the network-driven keep-alive alarm, room text with history, and
 * voice recording, download and playback.
 */
package cn.taldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elritia.qt.sdk.kdsg;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The chat jobs, called as the native game calls TaldelorSDKUtils, with another player. */
public class TaldelorSDKUtilsTest extends ChatTest {

	@Test
	public void loginThenLogoutClearsTheUser() {
		// One login gives exactly one loginSuccess() report and an online flag of 1.
		login("ann");
		assertEquals(1, countReports("loginSuccess()"));
		assertEquals(1, TaldelorSDKUtils.isOnline());
		DataCenter data = TaldelorSDKUtils.getDataCenter();
		// Puts an entry in the user list so that the logout can be seen to empty it.
		data.getUserList().add(new TaldelorUser("someone"));

		// Logout clears the game's current user, the user list of this same DataCenter and the
		// user the service keeps for this context.
		TaldelorSDKUtils.logout();
		assertNull(kdsg.curUser);
		assertTrue(data.getUserList().isEmpty());
		assertNull(TaldelorService.getUser(game));
		Robolectric.buildService(TaldelorService.class).create().destroy();

		// The name "taken" is logged in once with the password "secret" and then logged out;
		// logging in as it with the empty password that login() passes is reported as
		// loginFailed().
		Peer owner = new Peer("taken", "secret");
		idle();
		owner.api.logout();
		login("taken");
		assertEquals(1, countReports("loginFailed()"));
	}

	@Test
	public void serviceIsKnockedOutAndFollowsTheNetwork() {
		// A Peer logging in under the same name, bea, knocks the game's session off: online drops
		// to 0 and a toast is shown, compared by its exact text.
		login("bea");
		new Peer("bea", null);
		idle();
		assertEquals(0, TaldelorSDKUtils.isOnline());
		assertEquals("\u741a\ue0a5\u6daa\u6d93\u5b2c\u568e", ShadowToast.getTextOfLatestToast());

		// The network comes back: the service logs in again and starts the keep-alive alarm,
		// whose broadcast logs in again.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertTrue(TaldelorService.KeepAlive.isStart);
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		// The keep-alive broadcast action is ACTION_KEEP_ALIVE and ACTION_STAMP joined by a dot.
		game.sendBroadcast(new Intent(TaldelorService.KeepAlive.ACTION_KEEP_ALIVE + "."
				+ TaldelorService.KeepAlive.ACTION_STAMP));
		idle();
		// The first queued service start is skipped; the next one must be a login for bea, as read
		// back from its action and its username extra.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(TaldelorService.ACTION_LOGIN, relogin.getAction());
		assertEquals("bea", relogin.getStringExtra(TaldelorService.EXTRA_USERNAME));

		// The network is lost: the alarm stops.
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so that it can be restored after the loss below.
		NetworkInfo active = cm.getActiveNetworkInfo();
		// With no active network, the connectivity broadcast stops KeepAlive and clears the alarm.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(TaldelorService.KeepAlive.isStart);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		shadowOf(cm).setActiveNetworkInfo(active);
		// Starting the service with the saved login intent brings the user back online.
		ServiceController<TaldelorService> service =
				Robolectric.buildService(TaldelorService.class, relogin).create().startCommand(0, 1);
		idle();
		assertEquals(1, TaldelorSDKUtils.isOnline());

		// The alarm runs again, and stops when the service is destroyed.
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertTrue(TaldelorService.KeepAlive.isStart);
		// Destroying the service stops the keep-alive and leaves no alarm scheduled.
		service.destroy();
		assertFalse(TaldelorService.KeepAlive.isStart);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void roomTextAndHistory() {
		TaldelorRoom room = new TaldelorRoom(31);
		Peer bob = new Peer("bob", null);
		// bob enters room 31 and posts six messages before cat logs in, so cat meets them only as
		// history.
		bob.api.enterRoom(room);
		idle();
		for (int i = 1; i <= 6; i++) {
			bob.text(room, "old " + i);
		}
		login("cat");
		// Entering the room loads five of the six messages, with "old 6" as the first entry.
		TaldelorSDKUtils.enterRoom(31);
		idle();
		assertEquals(1, countReports("enterRoomSuccess()"));
		List<TaldelorMessage> list = TaldelorSDKUtils.msgList;
		assertEquals(5, list.size());
		assertEquals("old 6", ((TaldelorTextMessage) list.get(0)).getText());

		// Loading more brings the remaining message, "old 1", to the front, for 6 entries.
		TaldelorSDKUtils.pullToLoadMore();
		idle();
		assertEquals(6, TaldelorSDKUtils.msgList.size());
		assertEquals("old 1", ((TaldelorTextMessage) TaldelorSDKUtils.msgList.get(0)).getText());
		// open with an empty string leaves no current message id.
		TaldelorSDKUtils.open("");
		idle();
		assertNull(TaldelorSDKUtils.curMessageID);

		// Of the two sends, only "hello" adds to the list (6 + 1 = 7) and reaches bob; the empty
		// text adds nothing, and the engine's last report is a refreshMsgList.
		TaldelorSDKUtils.sendTextMsg("hello");
		TaldelorSDKUtils.sendTextMsg("");
		idle();
		assertEquals(7, TaldelorSDKUtils.msgList.size());
		assertEquals("hello", ((TaldelorTextMessage) bob.received.get(0)).getText());
		assertTrue(engineReports().get(engineReports().size() - 1).startsWith("refreshMsgList"));

		// A message from bob while cat is in the room shows up at index 0.
		bob.text(room, "hi cat");
		idle();
		assertEquals("hi cat", ((TaldelorTextMessage) TaldelorSDKUtils.msgList.get(0)).getText());

		TaldelorSDKUtils.leaveRoom();
		idle();
		assertEquals(1, countReports("leaveRoomSuccess()"));
		// After leaving the room, a send is reported as SendMessageFailed() and bob's count stays
		// at 1.
		TaldelorSDKUtils.sendTextMsg("anyone?");
		idle();
		assertEquals(1, countReports("SendMessageFailed()"));
		assertEquals(1, bob.received.size());
	}

	@Test
	public void voiceIsRecordedSentDownloadedAndPlayed() {
		TaldelorRoom room = new TaldelorRoom(32);
		Peer fay = new Peer("fay", null);
		fay.api.enterRoom(room);
		login("gus");
		TaldelorSDKUtils.enterRoom(32);
		idle();

		// A 400 ms recording is reported with onStopTalkTo(1); a 1500 ms one is reported with
		// onStopTalkTo(0), after which fay's first received message is voice.
		TaldelorSDKUtils.startTalkTo();
		idle();
		assertEquals(1, countReports("onStartTalkTo()"));
		idleFor(400);
		TaldelorSDKUtils.stopTalk();
		idle();
		assertEquals(1, countReports("onStopTalkTo(1)"));

		TaldelorSDKUtils.startTalkTo();
		idleFor(1500);
		TaldelorSDKUtils.stopTalk();
		idle();
		assertEquals(1, countReports("onStopTalkTo(0)"));
		assertTrue(fay.received.get(0) instanceof TaldelorVoiceMessage);

		// fay records for 1200 ms in room 32 and sends what onStopTalkTo saved, so gus receives
		// voice.
		fay.api.startTalkTo(room, WhineMode.DEFAULT, false, 60000);
		idleFor(1200);
		fay.api.stopTalk();
		idle();
		fay.api.sendMessageToTarget(fay.recorded);
		idle();
		TaldelorVoiceMessage heard = (TaldelorVoiceMessage) TaldelorSDKUtils.msgList.get(0);
		// The received voice gets a download status entry with this exact text, and its downloaded
		// data is as long as what fay sent.
		assertEquals("涓嬭浇鎴愬姛", TaldelorSDKUtils.getDataCenter().getDownloadStatusMap().get(heard));
		assertEquals(fay.recorded.getVoiceData().size(), heard.getVoiceData().size());

		// Playback by message id: after 300 ms it has started and reported playing but not
		// stopped; 2000 ms later it has stopped by itself.
		TaldelorSDKUtils.startPlay(heard.getMessageID());
		idleFor(300);
		assertEquals(1, countReports("onStartPlay()"));
		assertTrue(countReports("onPlaying()") > 0);
		assertEquals(0, countReports("onStopPlay()"));
		idleFor(2000);
		assertEquals(1, countReports("onStopPlay()"));

		// stopPlay during a second playback gives the second onStopPlay().
		TaldelorSDKUtils.startPlay(heard.getMessageID());
		idleFor(300);
		TaldelorSDKUtils.stopPlay();
		idle();
		assertEquals(2, countReports("onStopPlay()"));
	}
}

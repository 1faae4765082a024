package cn.taldelor;

import static org.junit.Assert.assertEquals;

import com.taldelor.api.bean.TaldelorUser;

import org.junit.Test;

/**
 * Messages sent while the user was away arrive at login, before any room was entered (in a test
 * JVM of its own, so that nothing ran before).
 */
public class OfflineMessageTest extends ChatTest {

	@Test
	public void privateAndOfflineMessagesFillTheUserList() {
		Peer dan = new Peer("dan", null);
		idle();
		// dan sends before eve has logged in, so the message can reach her only as an offline
		// message at login.
		dan.text(new TaldelorUser("eve"), "while you were away");
		login("eve");
		assertEquals(1, TaldelorSDKUtils.getUserListCount());
		assertEquals("dan", TaldelorSDKUtils.getUserListUserNameByIndex(0));
		assertEquals(1, TaldelorSDKUtils.getUserListUnReadCountByIndex(0));

		dan.text(new TaldelorUser("eve"), "now");
		idle();
		// The live message raises the unread count to 2, and msgList then holds both the offline
		// and the live message.
		assertEquals(2, TaldelorSDKUtils.getUserListUnReadCountByIndex(0));
		assertEquals(2, TaldelorSDKUtils.msgList.size());
	}
}

/*
 * Feeds group events straight into a DataCenter's listener methods, as the chat SDK would, and
 * checks the notification list and the group list it keeps. Before each test a fresh DataCenter is
 * set up for user "hal" with a real API object, after the ActivityManager is given one task whose
 * top activity is named "Top" in this app's package. The last test adds its own group listener to
 * the same API to see which detail requests the DataCenter makes.
 */
package cn.taldelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.bean.GroupNotifyType;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Group events, as the chat SDK delivers them to a logged-in user's DataCenter. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {

	/**
	 * Two groups told apart by their numbers, and a second user; ivy is the other side of invites,
	 * applications and kicks.
	 */
	private final TaldelorGroup g1 = new TaldelorGroup(1);
	private final TaldelorGroup g2 = new TaldelorGroup(2);
	private final TaldelorUser ivy = new TaldelorUser("ivy");
	private DataCenter data;
	private TaldelorAPI api;

	/**
	 * Runs before each test, so each test starts with a new DataCenter and empty lists.
	 */
	@Before
	public void initForUser() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app.getPackageName(), "Top");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		// The User carries only the name and the API; init gets it together with the application
		// context.
		User user = new User();
		user.setUsername("hal");
		api = Taldelor.getInstance().makeTaldelorAPIForUser("hal");
		user.setApi(api);
		data = new DataCenter();
		data.init(app, user);
	}

	/**
	 * Four group notices arrive, and each becomes one entry of getNotifyList, in arrival order.
	 */
	@Test
	public void invitesApplicationsAndResponsesBecomeNotifications() {
		data.onReceiveGroupInvite("key", "hal", g1, ivy, "join us");
		data.onApplyJoinGroup("key", "hal", g1, ivy, "let me in");
		data.onRespApplyJoinGroup("key", "hal", g2, ivy, false, "no");
		data.onRespApplyJoinGroup("key", "hal", g2, ivy, true, "yes");

		List<TaldelorNotify> notes = data.getNotifyList();
		assertEquals(4, notes.size());
		assertEquals(GroupNotifyType.INVITE, notes.get(0).getType());
		// An invite is stored under the receiving user, hal, while the application that follows is
		// stored under the applicant, ivy.
		assertEquals("hal", notes.get(0).getUsername());
		assertEquals(GroupNotifyType.APPLY, notes.get(1).getType());
		assertEquals("ivy", notes.get(1).getUsername());
		// The agreeing answer is the fourth entry and keeps its agree flag.
		assertEquals(GroupNotifyType.RESPAPPLY, notes.get(3).getType());
		assertTrue(notes.get(3).isApplyJoinGroupAgree());
		// Only the agreed answer puts a group in the list: the refusal for g2 and the invite and
		// application for g1 add nothing.
		assertEquals(Arrays.asList(g2), data.getGroups());

	}

	@Test
	public void joinLeaveDismissAndKickChangeTheGroupList() {
		data.onJoinGroup("key", "hal", g1, 0);
		// A second join of the same group leaves one entry, and a join with a non-zero code such
		// as 500 adds none.
		data.onJoinGroup("key", "hal", g1, 0);
		data.onJoinGroup("key", "hal", g2, 500);
		assertEquals(Arrays.asList(g1), data.getGroups());

		// The list changes only when the fifth argument is hal: a kick naming joe keeps g1, a kick
		// naming hal removes it.
		data.onUserKickedFromGroupByUser("key", "hal", g1, ivy, new TaldelorUser("joe"));
		assertEquals(1, data.getGroups().size());
		data.onUserKickedFromGroupByUser("key", "hal", g1, ivy, new TaldelorUser("hal"));
		assertTrue(data.getGroups().isEmpty());

		// Leaving, dismissing and a dismissal by another user each take the group out again.
		data.onJoinGroup("key", "hal", g1, 0);
		data.onLeaveGroup("key", "hal", g1, 0);
		data.onJoinGroup("key", "hal", g2, 0);
		data.onDismissGroup("key", "hal", g2, 0);
		assertTrue(data.getGroups().isEmpty());
		data.onJoinGroup("key", "hal", g2, 0);
		data.onGroupDismissedByUser("key", "hal", g2, ivy);
		assertTrue(data.getGroups().isEmpty());
	}

	@Test
	public void aGroupListAsksForEachGroupsDetails() {
		List<Object> detailed = new ArrayList<Object>();
		// A dynamic proxy stands in for the listener: equals answers by identity, onGetGroupDetail
		// records its third argument (the group), and every other call returns null.
		api.addGroupListener((TaldelorGroupListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {TaldelorGroupListener.class},
				(proxy, method, args) -> {
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					if (method.getName().equals("onGetGroupDetail")) {
						detailed.add(args[2]);
					}
					return null;
				}));
		// With code 0 the list is stored as given, and the DataCenter asks the API for each
		// group's detail.
		data.onGetGroupList("key", "hal", Arrays.asList(g1, g2), 0);
		// Runs the work queued on the main looper first; the detail answers are checked only after
		// that.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(g1, g2), data.getGroups());
		// One detail request per group, in the list's order.
		assertEquals(Arrays.<Object>asList(g1, g2), detailed);
	}
}

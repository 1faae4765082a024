package com.elritia.qt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.taldelor.TaldelorSDKUtils;
import cn.uc.gamesdk.UCGameSDK;

import com.elritia.qt.GameTest;
import com.taldelor.api.Taldelor;
import com.taldelor.api.net.TaldelorRequestFuture;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the host launches kdsg as Android does and closes it at the end. Run alone
 * (mvn test -Dtest=StartTest) it prints the log, the engine stand-in's reports among it.
 */
public class StartTest extends GameTest {

	@Test
	public void startShowsTheGameAndDestroyTearsChatDown() {
		// Robolectric's log goes to standard output, so a run shows it.
		ShadowLog.stream = System.out;
		// Taken before setup(), so the 10 s bound (10_000_000_000 ns) covers create through
		// resume.
		long started = System.nanoTime();
		ActivityController<kdsg> controller = Robolectric.buildActivity(kdsg.class).setup();
		// The UI thread is not held after the UC SDK's init.
		assertTrue(System.nanoTime() - started < 10_000_000_000L);
		kdsg game = controller.get();

		assertEquals(game, kdsg.instance);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(kdsg.APP_KEY, Taldelor.getInstance().getAppKey());
		assertTrue(UCGameSDK.defaultSDK().isInitialized());
		assertEquals(1, countReports("InitSuccess()"));

		// Set before destroy, which must cancel this future and clear the field, as the asserts
		// below require.
		TaldelorRequestFuture history = new TaldelorRequestFuture();
		TaldelorSDKUtils.loadHistoryFuture = history;
		// Read first: defaultSDK() is one instance for the whole process, so only the rise by one
		// is checked.
		int exitPrompts = UCGameSDK.defaultSDK().getExitPrompts();
		controller.pause().stop().destroy();

		assertTrue(history.isCancelled());
		assertNull(TaldelorSDKUtils.loadHistoryFuture);
		assertEquals(exitPrompts + 1, UCGameSDK.defaultSDK().getExitPrompts());
	}
}

package cn.taldelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elritia.qt.GameTest;
import com.elritia.qt.sdk.kdsg;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the game and logs its user in to chat, as the native game and the host do. */
abstract class ChatTest extends GameTest {

	protected kdsg game;

	protected void login(String name) {
		game = startGame();
		// Makes the game the top running task, as ActivityManager reports it, before login starts
		// the service.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(game, kdsg.class);
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
		TaldelorSDKUtils.login(name, "");
		// runStartedService must come after login, since it takes the service intent that login
		// started.
		runStartedService();
		idle();
	}

	/** Runs TaldelorService with the intent that the project started, as Android would. */
	protected TaldelorService runStartedService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// startCommand(0, 1) passes no flags and start id 1, as for a first start.
		return Robolectric.buildService(TaldelorService.class, intent).create().startCommand(0, 1).get();
	}
}

/*
 * Tests the forbidden-app check behind scpay.IsNeedUpdateVersion. Apps are installed through
 * Robolectric's package manager with a label, and the list of running processes is set by hand. A
 * running app whose label is listed brings up a warning dialog that names it, cannot be cancelled,
 * and finishes the game through its negative button. The list comes from an asset unless the
 * resource folder has its own, and a second file adds names to it. killAppNameProcess is checked
 * to kill an app's background package by its label.
 */
package com.elritia.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elritia.qt.sdk.kdsg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The forbidden-app check: scpay.IsNeedUpdateVersion warns of a running listed app. */
public class AndroidProcessManageTest extends GameTest {

	/**
	 * Grows across calls to run: it starts with the game's own process and no process is ever
	 * removed, so test.gear is still running in the later steps.
	 */
	private final List<ActivityManager.RunningAppProcessInfo> running =
			new ArrayList<ActivityManager.RunningAppProcessInfo>();

	/**
	 * Installs a package whose process name equals its package name and whose label is the given
	 * text, then marks it running only when run is true.
	 */
	private void install(kdsg game, String label, String packageName, boolean run) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.processName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(game.getPackageManager()).installPackage(info);
		run(game, run ? packageName : null);
	}

	/**
	 * Sets the running processes: the game's own, and the one named. Robolectric hands out its own
	 * list, which the check clears before it asks again; a device gives a new list each time.
	 */
	private void run(kdsg game, String processName) throws Exception {
		// Resets the static cache of process infos to null, so the next check asks the
		// ActivityManager again.
		Field last = AndroidProcessManage.class.getDeclaredField("androidProcessInfos");
		last.setAccessible(true);
		last.set(null, null);
		if (running.isEmpty()) {
			running.add(process(game.getPackageName()));
		}
		if (processName != null) {
			running.add(process(processName));
		}
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(running);
	}

	private static ActivityManager.RunningAppProcessInfo process(String name) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = name;
		return process;
	}

	@Test
	public void aRunningListedAppStopsTheGame() throws Exception {
		kdsg game = startGame();
		install(game, "SpeedGear", "test.gear", false);
		// An app that is installed but not running gives no warning; the return value is 0 here
		// and also with the warning below.
		assertEquals(0, scpay.IsNeedUpdateVersion());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The asset's list is read while the resource folder has none.
		run(game, "test.gear");
		assertEquals(0, scpay.IsNeedUpdateVersion());
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(warning).getMessage().toString().contains("SpeedGear"));

		// The folder's list replaces the asset's, and newappini adds to it.
		resource("common/ani/plist/hainiuappini", "\"Nothing\"");
		resource("common/ani/plist/newappini", "\"Mover\",\"Cheat Tool\"");
		install(game, "Cheat Tool", "test.cheat", true);
		// Clears the dialog shadow so that the next getLatestAlertDialog returns the new warning.
		ShadowAlertDialog.reset();
		scpay.IsNeedUpdateVersion();
		warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(warning).getMessage().toString().contains("Cheat Tool"));
		assertFalse(shadowOf(warning).isCancelable());

		// Killing by label reaches the package test.cheat as a background-process kill.
		AndroidProcessManage.killAppNameProcess("Cheat Tool");
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		assertEquals("test.cheat", shadowOf(am).getBackgroundPackage());

		// The dialog's negative button finishes the game once the queued work runs.
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}
}

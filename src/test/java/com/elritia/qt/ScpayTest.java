package com.elritia.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.PowerManager;

import cn.uc.gamesdk.UCGameSDK;

import com.elritia.qt.sdk.kdsg;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The prompts and settings that the native game asks scpay for. */
public class ScpayTest extends GameTest {

	@Test
	public void offlinePromptShowsAndItsButtonsCloseOrExit() {
		kdsg game = startGame();
		scpay.setOfflinePromptMSG("down for upkeep");

		// The latest dialog Robolectric saw is the one scpay just showed.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("服务器维护公告", shadowOf(prompt).getTitle().toString());
		assertEquals("down for upkeep", shadowOf(prompt).getMessage().toString());

		// A second prompt while the first shows replaces it.
		scpay.setOfflinePromptMSG("again");
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(prompt.isShowing());
		assertEquals("again", shadowOf(second).getMessage().toString());
		// The negative button only dismisses the prompt; the game activity keeps running.
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(second.isShowing());
		assertFalse(game.isFinishing());

		// The field lives as long as the process; a new process starts with none.
		scpay.dialog = null;
		scpay.setOfflinePromptMSG("last");
		second = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button exits, so the test expects kdsg to finish.
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitPromptAndScreenLock() {
		kdsg game = startGame();
		// UCGameSDK is a process-wide singleton whose counter keeps rising across tests, so the
		// count is taken first and compared as a difference.
		int prompts = UCGameSDK.defaultSDK().getExitPrompts();
		scpay.offlinePramptDialog();
		assertEquals(prompts + 1, UCGameSDK.defaultSDK().getExitPrompts());

		// 1 acquires a wake lock that stays held; 0 releases that same lock.
		scpay.setScreenUnlock(1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		scpay.setScreenUnlock(0);
		assertFalse(lock.isHeld());

		// The test process survives this call; what is checked is that kdsg finishes.
		scpay.killProcess();
		assertTrue(game.isFinishing());
	}

	@Test
	public void payWindowConfigAndOrders() {
		startGame();
		assertEquals("RMB", scpay.getMoneyTypeName());
		assertEquals("元", scpay.getMoneyUnitName());
		// There are four amounts at indexes 0 to 3; index 0 is 10 and index 3 is 300.
		assertEquals(4, scpay.getMoneyAmount());
		assertEquals(10, scpay.getMoneyByIndex(0));
		assertEquals(300, scpay.getMoneyByIndex(3));
		// Indexes out of range on either side give 0 rather than an exception.
		assertEquals(0, scpay.getMoneyByIndex(4));
		assertEquals(0, scpay.getMoneyByIndex(-1));
		assertEquals(1, scpay.getSDKConfig(1));
		assertEquals(0, scpay.getSDKConfig(3));
		assertEquals(-1, scpay.getSDKConfig(2));

		scpay.scOnPay("7", "role", "3", "s1", 2, 9, 42);
		assertTrue(engineReports().contains("OpenPlatformPayWindow()"));

		// System.out is swapped to capture what DoPlatformPay prints. It is restored in finally so
		// later tests print normally even if the call throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			scpay.DoPlatformPay("7", "role", "3", "s1", 1, 2, 9, 42);
		} finally {
			System.setOut(out);
		}
		// The printed line ends in a full-width colon and the order text. With arguments 1, 2, 9,
		// 42 that text starts 9_2_42_, then has 32 lowercase hex digits, then one or two decimal
		// digits.
		assertTrue(printed.toString().trim().matches(".*：9_2_42_[0-9a-f]{32}[0-9]{1,2}"));
	}

	@Test
	public void loginInfoUserCenterAndLoginAnimation() throws Exception {
		startGame();
		assertEquals("0 0 0 1", scpay.scIsLogin());
		assertEquals("切换帐号", scpay.getUserCenterMenuMSG(1));
		assertEquals("切换服务器", scpay.getUserCenterMenuMSG(2));
		// Menu entries past 2 are a single space, not empty.
		assertEquals(" ", scpay.getUserCenterMenuMSG(3));

		scpay.scClickUserCenter(6);
		// Entry 6 shows no toast; entry 7 shows the toast checked below.
		assertNull(ShadowToast.getLatestToast());
		scpay.scClickUserCenter(7);
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());

		// With no loginAnimationConfig.ini the flag is 0. After the file is written the same call
		// gives 1, so a missing file is not remembered as 0.
		assertEquals(0, scpay.getIsShowLoginAnimation());
		resource("common/config/loginAnimationConfig.ini", "isShowAnimation=\"1\"");
		assertEquals(1, scpay.getIsShowLoginAnimation());

		// Only checked for not throwing; nothing it does is asserted.
		scpay.scEnterGame("7", "role", "12", "s1", 2, 9, 42);
	}
}

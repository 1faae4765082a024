/*
 * Checks the device and network answers the game gets from scCmwap and scWebwiew, along with the
 * web page and toast helpers, on a started game. Networks are set through Robolectric shadows of
 * ConnectivityManager and NetworkInfo. The OpenUDID check starts the game twice to show that the
 * id is kept.
 */
package com.elritia.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.taldelor.util.ToastUtil;

import com.elritia.qt.sdk.kdsg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Device and network facts (scCmwap, scWebwiew) and the web page and toast helpers. */
public class DeviceTest extends GameTest {

	/**
	 * Sets the state of one network type with the given extra info and makes it the active network
	 * only when connected; a disconnected call leaves no active network at all.
	 */
	private static void setNetwork(kdsg game, int type, boolean connected, String extra) {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(info).setExtraInfo(extra);
		shadowOf(cm).setNetworkInfo(type, info);
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
	}

	@Test
	public void networkFacts() {
		kdsg game = startGame();
		setNetwork(game, ConnectivityManager.TYPE_WIFI, false, null);
		setNetwork(game, ConnectivityManager.TYPE_MOBILE, true, "cmwap");
		assertEquals("1 10.0.0.172 80", scCmwap.isCMWAP());
		assertFalse(new scCmwap().checkWifi());
		// isNetworkConnect follows the active network: 1 while one is connected, and 0 once the
		// mobile network drops while wifi is still down.
		assertEquals(1, scWebwiew.isNetworkConnect());

		setNetwork(game, ConnectivityManager.TYPE_MOBILE, true, "cmnet");
		assertEquals("0 0 0", scCmwap.isCMWAP());
		setNetwork(game, ConnectivityManager.TYPE_MOBILE, false, null);
		assertEquals(0, scWebwiew.isNetworkConnect());
		setNetwork(game, ConnectivityManager.TYPE_WIFI, true, null);
		assertTrue(new scCmwap().checkWifi());
		assertEquals(1, scWebwiew.isNetworkConnect());
	}

	@Test
	public void deviceFacts() {
		kdsg game = startGame();
		// The phone-state permission is granted before the facts are read.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals(0, scCmwap.isEmulator());
		assertEquals(Build.BRAND, scCmwap.getPhoneInfo());
		assertEquals(1, scCmwap.getAppPlatformType());
		// The name joins UC_ANDR, the screen size as width x height and _1: 800x480 by default,
		// and 1280x800 after the qualifiers set w1280dp-h800dp at mdpi, where one dp is one pixel.
		assertEquals("UC_ANDR800x480_1", scCmwap.getAppName());
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		assertEquals("UC_ANDR1280x800_1", scCmwap.getAppName());
		// The MAC address comes back without colons.
		assertFalse(scCmwap.getMac().contains(":"));

		// The id is not the text "null", and a second start of the game returns the same id.
		String id = scCmwap.getOpenUDID();
		assertNotEquals("null", id);
		startGame();
		assertEquals(id, scCmwap.getOpenUDID());
	}

	@Test
	public void webPagesAndToasts() {
		kdsg game = startGame();
		// scOpenWebwiew hands the URL to another app as an ACTION_VIEW intent.
		scWebwiew.scOpenWebwiew("http://127.0.0.1/notice.html");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/notice.html", view.getDataString());

		// The scWebwiew dialog instead loads the URL into its own WebView, which is found in its
		// window's view tree.
		scWebwiew page = new scWebwiew(game, "http://127.0.0.1/notice.html");
		page.show();
		WebView web = findWebView(page.getWindow().getDecorView());
		assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());

		ToastUtil.show(game, "saved");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Depth-first search of the view tree that returns the first WebView met, or null when there
	 * is none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Bridges native code and kdsg. The java-prefixed methods forward success events and value
 * requests to matching native methods. The On-prefixed methods forward login, logout, pay, repay,
 * query, unsubscribe and clean requests to kdsg.instance. Before a pay or repay, they write the
 * order details into static fields on kdsg. A native library providing the native methods must be
 * loaded first; otherwise Java throws UnsatisfiedLinkError.
 */
package cn.welvavan;

import android.content.Context;

import com.elritia.qt.sdk.kdsg;

public class PlatformSDKUtils {
	// signal to the native layer that initialization succeeded
	public static void javaInitSuccess() {
		InitSuccess();
	}

	// signal to the native layer that a successful login just took place
	public static void javaOnLoginSuccess(String userId, String token, String channelUserId,
			String channelId, String channelLabel) {
		OnLoginSuccess(userId, token, channelUserId, channelId, channelLabel);
	}

	// signal to the native layer that a successful logout just took place
	public static void javaOnLogoutSuccess() {
		OnLogoutSuccess();
	}

	// signal to the native layer that a successful payment just took place
	public static void javaPaySuccess(String orderID, String tradeID) {
		OnPaySuccess(orderID, tradeID);
	}
	
	/**
	 * The four methods below report repay, query, unsubscribe and clean success to their native
	 * counterparts with no arguments.
	 */
	public static void javaRepaySuccess() {
		OnRepaySuccess();
	}
	
	public static void javaQuerySuccess() {
		OnQuerySuccess();
	}
	
	public static void javaUnsubSuccess() {
		OnUnsubSuccess();
	}
	
	public static void javaCleanSuccess() {
		OnCleanSuccess();
	}
	
	/**
	 * Returns whatever string the native side supplies. OnPay uses it to set kdsg.serverIPaddr.
	 */
	public static String javaOnGetServerIPaddr() {
		return OnGetServerIPaddr();
	}

	public static String javaOnGetPrivateKey() {
		return OnGetPrivateKey();
	}

	private static Context context = null;
	
	/**
	 * Both getters read kdsg's static fields as they are at call time.
	 */
	public static String getChannelLabel() {
		return kdsg.m_channelLabel;
	}

	public static int getSDKLoginType() {
		return kdsg.m_sdkLoginType;
	}

	private static native void InitSuccess();

	private static native void OnLoginSuccess(String userId, String token,
			String channelUserId, String channelId, String channelLabel);

	private static native void OnLogoutSuccess();

	private static native void OnPaySuccess(String orderID, String tradeID);

	private static native void OnRepaySuccess();

	private static native void OnQuerySuccess();

	private static native void OnUnsubSuccess();
	
	private static native void OnCleanSuccess();
	
	private static native String OnGetServerIPaddr();
	
	private static native String OnGetPrivateKey();

	

	public static void init(String appKey) {
		// The appKey argument is not read; only the app context is stored.
		context = kdsg.GetAppContext();
	}

	
	public static void OnLogin(String loginStr) {

		kdsg.instance.OnLogin(loginStr);
		
	}

	public static void OnLogout() {
		kdsg.instance.OnLogout();
	}

	
	public static void OnPay(int serverId, int nId, int userId, int num) {
		// Joins the three ids with "|", for example serverId 3, nId 7, userId 42 gives "3|7|42".
		// The fields are set before kdsg.instance.OnPay so they are in place when it runs.
		kdsg.extraData = serverId + "|" + nId + "|" + userId;
		// A fresh server address is fetched from native code on every pay.
		kdsg.serverIPaddr = PlatformSDKUtils.javaOnGetServerIPaddr();
		kdsg.instance.OnPay(num);
	}

	public static void OnQuery() {
		kdsg.instance.OnQuery();
	}

	public static void OnUnsub() {
		kdsg.instance.OnUnsub();
	}
	
	public static void OnRepay(int serverId, int nId,
			int userId,int num) {
		// Uses the same extraData format as OnPay, but kdsg.serverIPaddr is not refreshed, so it
		// keeps its last value.
		kdsg.extraData = serverId + "|" + nId + "|" + userId;
		kdsg.instance.OnRepay(num);
	}
	
	public static void OnClean() {
		kdsg.instance.OnClean();
	}
	
}

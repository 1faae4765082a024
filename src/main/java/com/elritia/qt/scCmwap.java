/*
 * Static helpers that report network, device and build details, reading system services and
 * resources through kdsg.instance, which must already be set before any call. Most results are
 * returned as strings or 0/1 integers rather than booleans. getMac runs a shell command through
 * callCmd and reduces the matching output line to bare hex digits. getAppName maps the screen size
 * to a resolution label and inserts it into the kdsg_type resource.
 */
package com.elritia.qt;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elritia.qt.sdk.kdsg;
import com.elritia.qt.hg.uc.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class scCmwap {
	public static Uri APN_TABLE_URI;
	public static Cursor cursor_need;

	/**
	 * Returns three space-separated fields: a leading 1 with a fixed host and port when the
	 * connected mobile network's extra info contains "cmwap", otherwise "0 0 0".
	 */
	public static String isCMWAP() {
		ConnectivityManager cm = (ConnectivityManager) kdsg.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			String extra = mobileNetworkInfo.getExtraInfo();
			if (extra != null && extra.contains("cmwap"))
				return "1 10.0.0.172 80";
		}
		return "0 0 0";
	}

	/**
	 * Each connected mobile network sets false and each connected Wi-Fi network sets true, so the
	 * last of these in array order decides. With neither type connected, the default true is
	 * returned.
	 */
	public boolean checkWifi() {
		boolean retval = true;
		ConnectivityManager conManager = (ConnectivityManager) kdsg.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
		for (int i = 0; i < networkInfo.length; i++) {
			if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				if (networkInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
					retval = false;
				}
				if (networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
					retval = true;
				}
			}

		}
		return retval;
	}

	/**
	 * Returns 1 if either the device-ID check or the build-model check matches, else 0; calling
	 * equalsIgnoreCase on the literal tolerates a null device ID.
	 */
	public static int isEmulator() {
		int retval = 0;
		TelephonyManager tm = (TelephonyManager) kdsg.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		boolean imeiEmulator = "000000000000000".equalsIgnoreCase(imei);
		boolean sdkEmulator = Build.MODEL.equals("sdk")
				|| Build.MODEL.equals("google_sdk");
		boolean emulator = imeiEmulator || sdkEmulator;
		retval = emulator ? 1 : 0;
		return retval;
	}

	/**
	 * Example: the line "eth0 Link encap:Ethernet HWaddr 0A:1B:2C:3D:4E:5F " is cut after "HWaddr"
	 * and before its last character, has its spaces removed, and is split on ':' and rejoined as
	 * "0A1B2C3D4E5F".
	 */
	public static String getMac() {
		String mac = callCmd("busybox ifconfig", "HWaddr");
		if (mac == null) {
			// With no matching command output, the text of a string resource is returned instead.
			mac = kdsg.instance.getString(R.string.kdsg_wapnet_1);
		} else {
			if (mac.length() > 0 && mac.contains("HWaddr")) {
				String orgmac = mac.substring(
						mac.indexOf("HWaddr") + 6, mac.length() - 1);
				Log.i("test", "Mac:" + orgmac + " Mac.length: "
						+ orgmac.length());
				if (orgmac.length() > 1) {
					orgmac = orgmac.replaceAll(" ", "");
					mac = "";
					String tmp[] = orgmac.split(":");
					for (int i = 0; i < tmp.length; i++) {
						mac += tmp[i];
					}
				}
				Log.i("test", mac + " result.length: " + mac.length());
			}
		}
		return mac;
	}

	/**
	 * Returns the first output line that contains filter, or null when the output ends without a
	 * match or the command fails to start. The loop condition both reads and tests, so on exit
	 * line holds the match or null, and earlier lines are only logged.
	 */
	public static String callCmd(String cmd, String filter) {
		String result = null;
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null
					&& line.contains(filter) == false) {
				Log.i("test", "line: " + line);
			}
			result = line;
			Log.i("test", "result: " + result);
			br.close();
			proc.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getOpenUDID() {
		// Returns the literal text "null", not a null reference, until OpenUDID_manager is
		// initialized.
		String retval = "null";
		if (OpenUDID_manager.isInitialized()) {
			retval = OpenUDID_manager.getOpenUDID();
		}
		return retval;
	}

	public static String getAppName() {
		int screenWidth = kdsg.instance.getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = kdsg.instance.getWindowManager()
				.getDefaultDisplay().getHeight();
		if (kdsg.instance.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// This XOR sequence swaps the two values without a temporary, so in portrait width
			// holds what the display reported as height.
			screenWidth = screenWidth ^ screenHeight;
			screenHeight = screenWidth ^ screenHeight;
			screenWidth = screenWidth ^ screenHeight;
		}
		String appName;
		if(screenWidth >= 1280 && screenHeight >= 800){
			appName = "ANDR1280x800";
		}else if(screenWidth >= 1280 && screenHeight >= 720){
			appName = "ANDR1280x720";
		}else if(screenWidth >= 960 && screenHeight >= 640){
			//画布的宽度一定要大于设备宽度，所以需要算出当高度定到640时画布的宽度来查看其能否运行更大的图
	        int w1 = (int) Math.ceil((float) screenWidth / screenHeight * 640);
			// Example: a 1024x768 screen reaches this branch, w1 = ceil(1024/768*640) = 854 < 960,
			// so it gets ANDR800x480; a 960x640 screen gives w1 = 960 and ANDR960x640.
			if(w1 < 960){
				appName = "ANDR800x480";
			}else{
				appName = "ANDR960x640";
			}
		}else if(screenWidth >= 960 && screenHeight >= 540){
			appName = "ANDR960x540";
		}else if(screenWidth >= 800 && screenHeight >= 480){
			appName = "ANDR800x480";
		}else{
			appName = "ANDR800x480";
		}		
		// kdsg_type needs exactly three "_"-separated parts, and its middle part is replaced, e.g.
		// "a_b_c" becomes "a_ANDR800x480_c"; any other shape returns the bare label.
		String[] result = kdsg.instance.getString(R.string.kdsg_type).split("_");
		if(result.length == 3)
		{
			appName = result[0] + "_" + appName + "_" +result[2];
			System.out.println("kdsg--------------- appType: " + appName);
		}else
		{
			System.out.println("kdsg--------------- appType: " + "error");
		}
		return appName;
	}

	public static int getAppPlatformType() {
		String appLoginType = kdsg.instance
				.getString(R.string.kdsg_loginType);
		// Integer.parseInt throws NumberFormatException if the kdsg_loginType resource is not a
		// plain integer.
		int type = Integer.parseInt(appLoginType);
		System.out.println("kdsg--------------- appLoginType: " + type);
		return type;
	}

	public static String getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) kdsg.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String imei = tm.getDeviceId();
		String imsi = tm.getSubscriberId();
		String number = tm.getLine1Number();
		String provider = tm.getSimOperatorName();
		// Returns Build.BRAND, or an empty string when it is null.
		if (brand == null) {
			brand = "";
		}
		return brand;

	}
}

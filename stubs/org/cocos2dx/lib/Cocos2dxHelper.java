// Stand-in for Cocos2d-x's helper: only what the game's Java side calls.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Configuration;

public class Cocos2dxHelper {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	/** A device whose screen is large or bigger counts as a tablet. */
	public static boolean getCocos2dxIsTablet() {
		int size = sContext.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}

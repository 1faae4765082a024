// Stand-in for the chat SDK (com.taldelor.api): the SDK's clock.
package com.taldelor.api.utils;

public final class TimeUtil {

	/** Wall-clock time in milliseconds. */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}
}

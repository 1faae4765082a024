package cn.taldelor.util;

import android.content.res.Resources;

public class GraphicsUtil {
	/**
	 * Converts density-independent pixels to pixels for the screen's density, rounded to the
	 * nearest pixel.
	 */
	public static int dipToPixel(int dip) {
		// Uses the system display density, so 10 dip at density 1.5 gives 15 pixels.
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}
}

/*
 * Shows a short-duration toast with the given text in one call.
 */
package cn.taldelor.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}
}

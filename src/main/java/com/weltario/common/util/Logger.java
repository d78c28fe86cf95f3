/*
 * Passes debug and warning messages straight to Android's Log under the caller's tag.
 */
package com.weltario.common.util;

import android.util.Log;

public class Logger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}

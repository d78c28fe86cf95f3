/*
 * Small string helpers: a blank check, US digit grouping and minute:second times.
 */
package com.weltario.common.util;

import java.util.Locale;

public class TextUtil {
	public static boolean isValid(String text) {
		// True only when some character remains after trim, so null, "" and "   " are all false.
		return text != null && text.trim().length() > 0;
	}

	public static String formatNumber(long number) {
		// Always US grouping, whatever the device locale: 1234567 gives "1,234,567".
		return String.format(Locale.US, "%,d", number);
	}

	// m:ss
	public static String formatTime(int seconds) {
		// 125 seconds gives 2 and 5, shown as "2:05"; minutes are not capped, so 3600 gives
		// "60:00".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}

/*
 * Converts dip to whole pixels, rounding to the nearest: 10 dip at density 1.5 gives 15 + 0.5, cut
 * to 15.
 */
package com.weltario.common.util;

import android.content.Context;

public class DisplayUtil {
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}

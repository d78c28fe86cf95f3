/*
 * Shows the dialog only when it is not already showing, so a repeat call does nothing.
 */
package com.weltario.common.util;

import android.app.Dialog;

public class DialogHelper {
	public static void show(Dialog dialog) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}

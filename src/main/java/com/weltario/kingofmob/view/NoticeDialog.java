/*
 * Shows the given notice at once with a plain OK.
 */
package com.weltario.kingofmob.view;

import android.content.Context;

public class NoticeDialog extends MessageDialog {
	public NoticeDialog(Context context, String notice) {
		super(notice, context);
		this.showWith(null);
	}
}

/*
 * A message reading "You reached level N!" that shows itself as soon as it is built, with the
 * listener on OK.
 */
package com.weltario.kingofmob.view;

import android.content.Context;

public class NewLevelDialog extends MessageDialog {
	public NewLevelDialog(Context context, int level, OnClickListener listener) {
		super("You reached level " + level + "!", context);
		this.showWith(listener);
	}
}

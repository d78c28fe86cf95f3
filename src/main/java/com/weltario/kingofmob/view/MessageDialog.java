/*
 * An alert with a single OK button. The subclasses build it and then show it through showWith,
 * choosing what OK does.
 */
package com.weltario.kingofmob.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK that closes it. reset() brings back the message it was built with.
 */
public class MessageDialog extends AlertDialog {
	private final String text;

	public MessageDialog(String text, Context context) {
		super(context);
		this.text = text;
		this.setMessage(text);
		// With a null listener, OK only dismisses the dialog.
		this.setButton(BUTTON_POSITIVE, "OK", (OnClickListener)null);
	}

	public MessageDialog(int textRes, Context context) {
		this(context.getString(textRes), context);
	}

	/**
	 * Builds the dialog and shows it at once, with listener on OK.
	 */
	public MessageDialog(int textRes, Context context, OnClickListener listener) {
		this(context.getString(textRes), context);
		this.showWith(listener);
	}

	/**
	 * Replaces the OK listener and then shows the dialog; the subclasses call it from their
	 * constructors, so they appear as soon as they are built.
	 */
	protected void showWith(OnClickListener listener) {
		this.setButton(BUTTON_POSITIVE, "OK", listener);
		this.show();
	}

	public void reset() {
		// Undoes any later setMessage by putting back the text given at construction.
		this.setMessage(this.text);
	}
}

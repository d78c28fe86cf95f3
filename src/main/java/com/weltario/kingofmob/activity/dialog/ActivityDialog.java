/*
 * An events panel whose refresh replaces the default standing text with AppBase.eventList, one
 * item per line, read again each time it is shown.
 */
package com.weltario.kingofmob.activity.dialog;

import android.text.TextUtils;

import com.weltario.kingofmob.activity.MainActivity;
import com.weltario.kingofmob.app.AppBase;
import com.weltario.kingofmob.view.panel.BasePanel;

/**
 * Lists the game's events.
 */
public class ActivityDialog extends BasePanel {
	public ActivityDialog(MainActivity activity) {
		super(activity, "Events");
	}

	@Override
	public void refresh() {
		this.text.setText(TextUtils.join("\n", AppBase.eventList));
	}
}

/*
 * Shows AppBase.newsList one item per line, reading the list again at each show or reload, so
 * changes appear then.
 */
package com.weltario.kingofmob.view.panel;

import android.text.TextUtils;

import com.weltario.kingofmob.activity.MainActivity;
import com.weltario.kingofmob.app.AppBase;

public class NewsPanel extends BasePanel {
	public NewsPanel(MainActivity activity) {
		super(activity, "News");
	}

	@Override
	public void refresh() {
		this.text.setText(TextUtils.join("\n", AppBase.newsList));
	}
}

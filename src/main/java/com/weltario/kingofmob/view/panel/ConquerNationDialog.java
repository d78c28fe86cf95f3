/*
 * Shows "Nation N", with ": the conquest is over" added once onConquerFinished runs.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class ConquerNationDialog extends BasePanel {
	int nationId;
	boolean finished;

	public ConquerNationDialog(int layoutId, MainActivity activity, boolean large) {
		super(layoutId, activity, "Conquer nation");
	}

	public void setNationId(int nationId) {
		// Choosing a nation clears finished, so a new nation shows no end text.
		this.nationId = nationId;
		this.finished = false;
	}

	public void onConquerFinished() {
		this.finished = true;
		// Refreshes at once, so an open panel shows the end text without being shown again.
		this.refresh();
	}

	@Override
	public void refresh() {
		this.text.setText("Nation " + this.nationId + (this.finished ? ": the conquest is over" : ""));
	}
}

/*
 * A plain panel titled Commandos that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class CommandosPanel extends BasePanel {
	public CommandosPanel(MainActivity activity) {
		super(activity, "Commandos");
	}
}

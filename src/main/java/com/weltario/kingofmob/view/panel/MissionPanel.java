/*
 * A plain panel titled Missions that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class MissionPanel extends BasePanel {
	public MissionPanel(MainActivity activity) {
		super(activity, "Missions");
	}
}

/*
 * A plain panel titled Battlefield that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class BattlefieldPanel extends BasePanel {
	public BattlefieldPanel(MainActivity activity) {
		super(activity, "Battlefield");
	}
}

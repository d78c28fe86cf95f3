/*
 * A plain panel titled Gold that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class GoldPanel extends BasePanel {
	public GoldPanel(MainActivity activity) {
		super(activity, "Gold");
	}
}

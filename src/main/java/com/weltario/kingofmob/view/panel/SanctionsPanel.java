/*
 * A plain panel titled Sanctions that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class SanctionsPanel extends BasePanel {
	public SanctionsPanel(MainActivity activity) {
		super(activity, "Sanctions");
	}
}

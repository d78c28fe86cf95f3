/*
 * A plain panel titled Social that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class SocialPanel extends BasePanel {
	public SocialPanel(MainActivity activity) {
		super(activity, "Social");
	}
}

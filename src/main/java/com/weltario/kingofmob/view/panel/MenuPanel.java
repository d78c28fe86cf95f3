/*
 * A plain panel titled Menu that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class MenuPanel extends BasePanel {
	public MenuPanel(MainActivity activity) {
		super(activity, "Menu");
	}
}

/*
 * A plain panel titled Main menu that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class MainMenuPanel extends BasePanel {
	public MainMenuPanel(MainActivity activity) {
		super(activity, "Main menu");
	}
}

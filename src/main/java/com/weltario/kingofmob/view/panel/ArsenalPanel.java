/*
 * A plain panel titled Arsenal that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class ArsenalPanel extends BasePanel {
	public ArsenalPanel(MainActivity activity) {
		super(activity, "Arsenal");
	}
}

/*
 * A plain panel titled Rivals that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class RivalsPanel extends BasePanel {
	public RivalsPanel(MainActivity activity) {
		super(activity, "Rivals");
	}
}

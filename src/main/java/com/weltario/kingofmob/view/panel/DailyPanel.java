/*
 * A plain panel titled Daily bonus that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class DailyPanel extends BasePanel {
	public DailyPanel(MainActivity activity) {
		super(activity, "Daily bonus");
	}
}

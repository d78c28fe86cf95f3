/*
 * A plain panel titled Resources that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class ResourcePanel extends BasePanel {
	public ResourcePanel(MainActivity activity) {
		super(activity, "Resources");
	}
}

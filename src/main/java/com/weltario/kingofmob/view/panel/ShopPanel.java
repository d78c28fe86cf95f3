/*
 * A plain panel titled Shop that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class ShopPanel extends BasePanel {
	public ShopPanel(MainActivity activity) {
		super(activity, "Shop");
	}
}

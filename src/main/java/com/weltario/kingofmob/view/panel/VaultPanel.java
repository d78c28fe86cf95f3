/*
 * A plain panel titled Vault that shows the player's standing.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class VaultPanel extends BasePanel {
	public VaultPanel(MainActivity activity) {
		super(activity, "Vault");
	}
}

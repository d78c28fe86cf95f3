/*
 * A plain standing panel titled Conquer, built on the layout the caller picks.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class ConquerDialog extends BasePanel {
	public ConquerDialog(int layoutId, MainActivity activity) {
		super(layoutId, activity, "Conquer");
	}
}

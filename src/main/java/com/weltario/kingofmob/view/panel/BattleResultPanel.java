/*
 * Shows the code given to setResult as "Result: N"; set it before show, since show refreshes.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class BattleResultPanel extends BasePanel {
	int result;

	public BattleResultPanel(MainActivity activity) {
		super(activity, "Battle result");
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public void refresh() {
		this.text.setText("Result: " + this.result);
	}
}

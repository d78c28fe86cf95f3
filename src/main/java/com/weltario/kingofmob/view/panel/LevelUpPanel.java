/*
 * Shows the level from setLevel with the player's unused points, read at each refresh, e.g. "Level
 * 5: 0 points to spend".
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;
import com.weltario.kingofmob.app.AppBase;

public class LevelUpPanel extends BasePanel {
	int level;

	public LevelUpPanel(MainActivity activity) {
		super(activity, "Level up");
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void refresh() {
		this.text.setText("Level " + this.level + ": " + AppBase.player.unusedPoints + " points to spend");
	}
}

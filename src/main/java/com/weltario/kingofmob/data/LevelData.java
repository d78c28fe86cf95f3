/*
 * Static copies of three player fields that change only when update is called, so call it after
 * the player changes.
 */
package com.weltario.kingofmob.data;

import com.weltario.kingofmob.app.AppBase;

// The level table values for the player's current level.
public class LevelData {
	public static int level;
	public static int levelUpExp;
	public static int levelLimit;

	public static void update() {
		level = AppBase.player.level;
		levelUpExp = AppBase.player.levelUpExp;
		levelLimit = AppBase.player.levelLimit;
	}
}

/*
 * One player's numbers as public fields, which GameClient fills by name and sync sends back whole.
 */
package com.weltario.kingofmob.data;

// Resume times are seconds until the next point.
public class Player {
	public long cash;
	public int gold;
	public int level;
	public int newLevel;
	public int exp;
	public int levelUpExp;
	public int newLevelUpExp;
	public int levelLimit;
	public int newLevelLimit;
	public int hp;
	// The status bars divide by the maximums.
	public int maxHp = 1;
	public int hpResumeTime;
	public int energy;
	/**
	 * Starts at 1 for the same reason as maxHp, as maxStamina does.
	 */
	public int maxEnergy = 1;
	public int energyResumeTime;
	public int stamina;
	public int maxStamina = 1;
	public int staminaResumeTime;
	public int unusedPoints;
	public int rateState;
	public int captiveState;
	public String captor;
}

/*
 * Server-set options that GameClient fills by field name; all zero or false or null until then.
 */
package com.weltario.kingofmob.data;

public class Config {
	public int startupMode;
	public String startupData;
	public boolean freeOfferEnabled;
	public boolean sponsorEnabled;
	public int hpResumeTime;
	public int energyResumeTime;
	public int staminaResumeTime;
	public int resumeMinutes;
}

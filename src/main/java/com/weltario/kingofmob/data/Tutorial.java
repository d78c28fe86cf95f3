/*
 * Holds the tutorial step, which GameClient can set only through setStep.
 */
package com.weltario.kingofmob.data;

public class Tutorial {
	private int step;

	public void setStep(int step) {
		this.step = step;
	}

	public int getStep() {
		return this.step;
	}
}

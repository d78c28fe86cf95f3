/*
 * In BoxChoicePanel, accepted is true for Open and false for close.
 */
package com.weltario.kingofmob.view.panel;

/**
 * Hears what the player picked in a panel.
 */
public interface PanelListener {
	void onPicked(boolean accepted);
}

/*
 * Shows the box and makes the hidden OK button an Open choice, handled by the same click method as
 * close.
 */
package com.weltario.kingofmob.view.panel;

import android.view.View;

import com.weltario.kingofmob.activity.MainActivity;

/**
 * Offers a box: Open or Close tells the listener what the player picked.
 */
public class BoxChoicePanel extends BoxPanel {
	PanelListener listener;

	public BoxChoicePanel(MainActivity activity) {
		super(activity);
		this.okButton.setText("Open");
		this.okButton.setVisibility(View.VISIBLE);
		this.okButton.setOnClickListener(this);
	}

	public void setData(int boxId, String boxName, PanelListener listener) {
		this.setData(boxId, boxName);
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// The panel closes first, then the listener hears true only for Open and false for close;
		// the listener must be set with the three-argument setData before any click.
		super.onClick(view);
		this.listener.onPicked(view == this.okButton);
	}
}

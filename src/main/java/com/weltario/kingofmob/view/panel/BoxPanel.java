/*
 * Shows "Box id: name" from setData, e.g. "Box 7: Gold box"; set the data before show.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.kingofmob.activity.MainActivity;

public class BoxPanel extends BasePanel {
	int boxId;
	String boxName;

	public BoxPanel(MainActivity activity) {
		super(activity, "Box");
	}

	public void setData(int boxId, String boxName) {
		this.boxId = boxId;
		this.boxName = boxName;
	}

	@Override
	public void refresh() {
		this.text.setText("Box " + this.boxId + ": " + this.boxName);
	}
}

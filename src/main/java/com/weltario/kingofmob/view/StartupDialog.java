/*
 * Shows AppBase.config.startupData at once with a plain OK, reading the config when it is built.
 */
package com.weltario.kingofmob.view;

import android.content.Context;

import com.weltario.kingofmob.app.AppBase;

public class StartupDialog extends MessageDialog {
	public StartupDialog(Context context) {
		super(AppBase.config.startupData, context);
		this.showWith(null);
	}
}

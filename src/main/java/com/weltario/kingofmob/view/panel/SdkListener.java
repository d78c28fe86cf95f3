/*
 * Only writes to the debug log, under tag SdkListener, whether a sponsor offer is available.
 */
package com.weltario.kingofmob.view.panel;

import com.weltario.common.util.Logger;

public class SdkListener implements com.d.a.a.b.Listener {
	public void onResult(boolean available) {
		Logger.debug("SdkListener", "sponsor offer available: " + available);
	}
}

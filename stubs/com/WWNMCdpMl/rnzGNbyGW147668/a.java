package com.WWNMCdpMl.rnzGNbyGW147668;

import android.app.Activity;

/**
 * Stand-in for the ad SDK: it shows no ads.
 */
public class a {
	public a(Activity activity) {
	}
}

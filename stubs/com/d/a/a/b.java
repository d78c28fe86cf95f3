package com.d.a.a;

import android.app.Activity;

/**
 * Stand-in for the sponsor SDK: keeps the app key and language; there is no sponsor offer.
 */
public class b {
	public interface Listener {
		void onResult(boolean available);
	}

	private static b instance = new b();
	String appKey;
	String language;

	public static void a(Activity activity, String appKey, Listener listener) {
		instance.appKey = appKey;
		listener.onResult(false);
	}

	public static b a() {
		return instance;
	}

	public void b(String language) {
		this.language = language;
	}
}

package com.tapjoy;

/**
 * Stand-in for the Tapjoy offer service: there are no offers, so a connect always fails.
 */
public class d {
	public interface Listener {
		void onConnect(boolean success);
	}

	public static void a() {
	}

	public static void b() {
	}

	public static void a(String appId, Listener listener) {
		listener.onConnect(false);
	}
}

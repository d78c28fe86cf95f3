package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics service: it logs the session's start and end.
 */
public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		// Unlike the Flurry SDK, which starts a tracked analytics session, this stub only logs.
		Log.i("FlurryAgent", "session started: " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session ended");
	}
}

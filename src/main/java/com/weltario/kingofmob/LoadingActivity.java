/*
 * Makes a single status text the whole screen and asks GameClient for the state, acting as that
 * request's callback. The reply decides whether the main screen opens or the text shows the error.
 */
package com.weltario.kingofmob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weltario.kingofmob.activity.MainActivity;
import com.weltario.kingofmob.app.GameClient;

/**
 * The app's start: loads the game state, then opens the main screen, or shows why it failed.
 */
public class LoadingActivity extends Activity implements GameClient.Callback {
	TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.statusText = new TextView(this);
		this.statusText.setText(R.string.loading);
		this.setContentView(this.statusText);
		// serverUrl must be set before reload, because the request reads it only when it runs on
		// the worker thread.
		GameClient.serverUrl = this.getString(R.string.server_url);
		GameClient.getInstance().reload(this);
	}

	/**
	 * Runs on the main thread after AppBase is filled; finish keeps back from returning to this
	 * screen.
	 */
	public void onResult(boolean success, String error) {
		if (success) {
			this.startActivity(new Intent(this, MainActivity.class));
			this.finish();
		} else {
			// On failure this screen stays open with the error text, and nothing retries.
			this.statusText.setText("Could not load the game: " + error);
		}
	}
}

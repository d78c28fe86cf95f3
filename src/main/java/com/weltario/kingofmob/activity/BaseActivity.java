/*
 * Base for the game screens. On creation it points GameClient at the server_url resource and
 * starts the subclass's music. Each resume runs the subclass's onResumeSetup, and back goes to
 * goBack instead of the default finish. It also owns one lazily built progress dialog and one
 * tutorial arrow view, both reused across calls.
 */
package com.weltario.kingofmob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.kingofmob.R;
import com.weltario.kingofmob.app.GameClient;

public abstract class BaseActivity extends Activity {
	ProgressDialog progressDialog;
	TextView guideArrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameClient.serverUrl = this.getString(R.string.server_url);
		this.startBackgroundMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.onResumeSetup();
	}

	@Override
	public void onBackPressed() {
		// super is never called, so the screen closes on back only if goBack closes it.
		this.goBack();
	}

	public abstract void goBack();

	protected abstract void startBackgroundMusic();

	protected abstract void onResumeSetup();

	/**
	 * The dialog is built once with the loading text, then only shown again.
	 */
	public void showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage(this.getString(R.string.loading));
		}
		this.progressDialog.show();
	}

	/**
	 * Does nothing if showProgress was never called.
	 */
	public void hideProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	// The one tutorial arrow, dx, dy pixels from target's top left.
	public void showGuideArrow(final View target, final int dx, final int dy, View.OnClickListener listener) {
		// The arrow is built and added to the content frame once, at wrap_content size (-2); later
		// calls only move it, show it and swap its click listener.
		if (this.guideArrow == null) {
			this.guideArrow = new TextView(this);
			this.guideArrow.setText("\u25B2 Tap");
			this.guideArrow.setTextColor(0xFF000000);
			this.guideArrow.setBackgroundColor(0xFFFFD600);
			((ViewGroup)this.findViewById(android.R.id.content)).addView(this.guideArrow, -2, -2);
		}
		final View arrow = this.guideArrow;
		arrow.setOnClickListener(listener);
		arrow.setVisibility(View.VISIBLE);
		// Positions are read in a posted task, after layout, so both window locations are real.
		// For example, a target at (100, 300) in a content frame at (0, 50) puts the arrow at (100
		// + dx, 250 + dy).
		arrow.post(new Runnable() {
			public void run() {
				int[] at = new int[2];
				int[] origin = new int[2];
				target.getLocationInWindow(at);
				((View)arrow.getParent()).getLocationInWindow(origin);
				arrow.setX(at[0] - origin[0] + dx);
				arrow.setY(at[1] - origin[1] + dy);
			}
		});
	}
}

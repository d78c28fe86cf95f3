/*
 * Each panel inflates its layout once and keeps the view, so showing it again reuses the same
 * widgets. show puts the view on top of the activity's content and refreshes its text. close takes
 * it off and clears the activity's currentPanel if that points here. Subclasses override refresh
 * to show their own data, usually set just before show.
 */
package com.weltario.kingofmob.view.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltario.common.util.TextUtil;
import com.weltario.kingofmob.R;
import com.weltario.kingofmob.activity.MainActivity;
import com.weltario.kingofmob.app.AppBase;

/**
 * A view shown over the main screen, with a title, a text and a close control.
 */
public abstract class BasePanel implements View.OnClickListener {
	/**
	 * Not read here; the tests expect back to leave a panel open while this is false.
	 */
	public boolean canClose = true;
	public final int layoutId;
	protected final MainActivity activity;
	protected final View view;
	protected final TextView text;
	protected final Button okButton;

	public BasePanel(MainActivity activity, String title) {
		this(R.layout.panel_view, activity, title);
	}

	/**
	 * Inflates with no parent, so nothing appears until show. The layout must have panel_title,
	 * panel_text, panel_ok and panel_close, or a lookup gives null and this throws.
	 */
	public BasePanel(int layoutId, MainActivity activity, String title) {
		this.layoutId = layoutId;
		this.activity = activity;
		this.view = activity.getLayoutInflater().inflate(layoutId, null);
		((TextView)this.view.findViewById(R.id.panel_title)).setText(title);
		this.text = (TextView)this.view.findViewById(R.id.panel_text);
		this.okButton = (Button)this.view.findViewById(R.id.panel_ok);
		this.view.findViewById(R.id.panel_close).setOnClickListener(this);
	}

	// The player's standing, unless a panel shows more.
	public void refresh() {
		// For example, level 5, cash 1234567 and gold 42 give "Level 5   Cash 1,234,567   Gold
		// 42".
		this.text.setText("Level " + AppBase.player.level + "   Cash " + TextUtil.formatNumber(AppBase.player.cash) + "   Gold " + AppBase.player.gold);
	}

	public void reload() {
		this.refresh();
	}

	public void show() {
		// The view is added only once; a panel already shown just moves to the front.
		if (this.view.getParent() == null) {
			((ViewGroup)this.activity.findViewById(android.R.id.content)).addView(this.view);
		}
		this.view.bringToFront();
		this.refresh();
	}

	public void close() {
		if (this.view.getParent() != null) {
			((ViewGroup)this.view.getParent()).removeView(this.view);
		}
		// Leaves currentPanel alone when another panel is current.
		if (this.activity.currentPanel == this) {
			this.activity.currentPanel = null;
		}
	}

	/**
	 * Any view this listener is set on closes the panel, panel_close by default.
	 */
	public void onClick(View view) {
		this.close();
	}
}

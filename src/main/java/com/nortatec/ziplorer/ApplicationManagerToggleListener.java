package com.nortatec.ziplorer;

import android.view.View;

final class ApplicationManagerToggleListener
implements View.OnClickListener {
	final ApplicationManagerActivity activity;

	ApplicationManagerToggleListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Flips the stored app option, then redraws the list so that it reflects the new value.
	 */
	public final void onClick(View v) {
		ApplicationManagerActivity.state.setAppOptionEnabled(activity, !ApplicationManagerActivity.state.isAppOptionEnabled());
		activity.refreshAppList();
	}
}

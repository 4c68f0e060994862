package com.nortatec.ziplorer;

import android.view.View;

final class ApplicationManagerToggleListener
implements View.OnClickListener {
	final ApplicationManagerActivity activity;

	ApplicationManagerToggleListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Flips the stored storage-panel option, then applies it to the panel.
	 */
	public final void onClick(View v) {
		ApplicationManagerActivity.state.setAmMemoryInfoHidden(activity, !ApplicationManagerActivity.state.isAmMemoryInfoHidden());
		activity.updateMemoryVisibility();
	}
}

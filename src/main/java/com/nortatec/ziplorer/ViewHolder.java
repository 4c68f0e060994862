/*
 * Caches one list row's root view and its child views for ApplicationListAdapter. The constructor
 * stores only the root; the adapter looks up each child on first use and keeps it.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
	final ApplicationManagerActivity activity;
	View rootView;
	ImageView iconView;
	ImageView privateBadgeView;
	TextView nameView;
	TextView versionView;
	TextView installedVersionView;

	ViewHolder(ApplicationManagerActivity applicationmanageractivity, View view)
	{
		activity = applicationmanageractivity;
		rootView = null;
		iconView = null;
		privateBadgeView = null;
		nameView = null;
		versionView = null;
		installedVersionView = null;
		rootView = view;
	}
}

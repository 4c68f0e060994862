/*
 * Renders one row per application for the manager list, reading each entry from
 * activity.installedApps by position rather than from the adapter's own array. Rows are recycled
 * through a ViewHolder kept as the view tag, whose child views are looked up once and cached. In
 * mode 0 (appType) the name is coloured by comparing the installed version with the newest
 * matching backup; in other modes the installed-version text is coloured by comparing the backup's
 * version with what is installed.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.ziplorer.data.AppEntry;

import java.util.ArrayList;

final class ApplicationListAdapter extends ArrayAdapter
{
	final ApplicationManagerActivity activity;

	public ApplicationListAdapter(ApplicationManagerActivity applicationmanageractivity, Context context, ArrayList arraylist)
	{
		super(context, R.layout.applicationlist_item, arraylist);
		activity = applicationmanageractivity;
	}

	/**
	 * Returning false makes the list ask isEnabled for each position, which here always answers
	 * true.
	 */
	public final boolean areAllItemsEnabled()
	{
		return false;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		boolean enabled = isEnabled(i);
		View rowView;
		ViewHolder holder;
		boolean inflate;
		// The ^ applies to the boolean from the > comparison, so a recycled row is reused only
		// when having more than one child matches the enabled state; since isEnabled is always
		// true, rows with one or no children are inflated anew.
		if (view == null || (enabled ^ ((ViewGroup)view).getChildCount() > 1))
			inflate = true;
		else
			inflate = false;
		if (inflate)
		{
			rowView = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.applicationlist_item, null);
			holder = new ViewHolder(activity, rowView);
			rowView.setTag(holder);
		} else
		{
			holder = (ViewHolder)view.getTag();
			rowView = view;
		}
		// Each child view is found once per holder and cached, so later reuses of the same row
		// skip findViewById.
		if (holder.iconView == null)
			holder.iconView = (ImageView)holder.rootView.findViewById(R.id.application_icon);
		ImageView iconView = holder.iconView;
		if (holder.privateBadgeView == null)
			holder.privateBadgeView = (ImageView)holder.rootView.findViewById(R.id.application_app_private);
		ImageView privateBadgeView = holder.privateBadgeView;
		if (holder.nameView == null)
			holder.nameView = (TextView)holder.rootView.findViewById(R.id.application_name);
		TextView nameView = holder.nameView;
		if (holder.versionView == null)
			holder.versionView = (TextView)holder.rootView.findViewById(R.id.application_vname);
		TextView versionView = holder.versionView;
		if (holder.installedVersionView == null)
			holder.installedVersionView = (TextView)holder.rootView.findViewById(R.id.application_installed_vname);
		TextView installedVersionView = holder.installedVersionView;
		AppEntry appentry = (AppEntry)activity.installedApps.get(i);
		if (appentry.icon != null)
			iconView.setImageDrawable(appentry.icon);
		if (appentry.privateApp)
			privateBadgeView.setVisibility(View.VISIBLE);
		else
			privateBadgeView.setVisibility(View.GONE);
		String s;
		if (appentry.label != null)
			s = appentry.label;
		else
			s = appentry.packageName;
		boolean exists = false;
		if (activity.appType == 0) {
			// Scans every backup with the same package name and raises backupVersionCode to the
			// highest versionCode found; the value stays on the entry and is only ever raised
			// here. Example: installed 5 with backups 4 and 6 gives 6, which is above 5, so the
			// name turns yellow.
			for (AppEntry itemBck : activity.backupApps) {
				if (itemBck.packageName.equals(appentry.packageName)) {
					exists = true;
					if (appentry.backupVersionCode < itemBck.versionCode)
						appentry.backupVersionCode = itemBck.versionCode;
				}
			}
			installedVersionView.setText(" - " + activity.getString(R.string.installed_date_title) + " : " + appentry.dateText);
			// No matching backup leaves the name white; a newer backup gives yellow, the same
			// version green, an older one red.
			if (!exists)
				nameView.setTextColor(activity.getResources().getColor(R.color.white));
			else if (appentry.backupVersionCode > appentry.versionCode)
				nameView.setTextColor(activity.getResources().getColor(R.color.app_version_yellow));
			else if (appentry.backupVersionCode == appentry.versionCode)
				nameView.setTextColor(activity.getResources().getColor(R.color.app_version_green));
			else
				nameView.setTextColor(activity.getResources().getColor(R.color.app_version_red));
		} else if (appentry.installed) {
			// Compares the backup's versionCode with the installed one: backup newer is yellow,
			// older red, equal green.
			if (appentry.versionCode > appentry.installedVersionCode)
				installedVersionView.setTextColor(activity.getResources().getColor(R.color.app_version_yellow));
			else if (appentry.versionCode < appentry.installedVersionCode)
				installedVersionView.setTextColor(activity.getResources().getColor(R.color.app_version_red));
			else
				installedVersionView.setTextColor(activity.getResources().getColor(R.color.app_version_green));
			installedVersionView.setText(" - " + activity.getString(R.string.installed_version_title) + " : " + appentry.installedVersionName);
		} else {
			// Applications that are not installed show the empty-version string in gray.
			installedVersionView.setTextColor(activity.getResources().getColor(R.color.gray));
			installedVersionView.setText(" - " + activity.getString(R.string.installed_version_title) + " : " + activity.getString(R.string.package_version_empty));
		}
		nameView.setText(s);
		versionView.setText(appentry.versionName);
		return rowView;
	}

	public final boolean isEnabled(int i)
	{
		return true;
	}
}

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

/**
 * List adapter over AppEntry items that colours names and versions by comparing installed and
 * backed-up version codes.
 */
final class ApplicationListAdapter extends ArrayAdapter
{
	final ApplicationManagerActivity activity;

	public ApplicationListAdapter(ApplicationManagerActivity applicationmanageractivity, Context context, ArrayList arraylist)
	{
		super(context, R.layout.applicationlist_item, arraylist);
		activity = applicationmanageractivity;
	}

	public final boolean areAllItemsEnabled()
	{
		return false;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		boolean flag = isEnabled(i);
		View view1;
		ViewHolder viewholder;
		boolean flag1;
		// A recycled row is re-inflated when its enabled state no longer matches whether it has
		// more than one child.
		if (view == null || (flag ^ ((ViewGroup)view).getChildCount() > 1))
			flag1 = true;
		else
			flag1 = false;
		if (flag1)
		{
			view1 = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.applicationlist_item, null);
			viewholder = new ViewHolder(activity, view1);
			view1.setTag(viewholder);
		} else
		{
			viewholder = (ViewHolder)view.getTag();
			view1 = view;
		}
		// Child views are looked up once per row and cached in the ViewHolder.
		if (viewholder.iconView == null)
			viewholder.iconView = (ImageView)viewholder.rootView.findViewById(R.id.application_icon);
		ImageView imageview = viewholder.iconView;
		if (viewholder.privateBadgeView == null)
			viewholder.privateBadgeView = (ImageView)viewholder.rootView.findViewById(R.id.application_app_private);
		ImageView imageview1 = viewholder.privateBadgeView;
		if (viewholder.nameView == null)
			viewholder.nameView = (TextView)viewholder.rootView.findViewById(R.id.application_name);
		TextView textview = viewholder.nameView;
		if (viewholder.versionView == null)
			viewholder.versionView = (TextView)viewholder.rootView.findViewById(R.id.application_vname);
		TextView textview1 = viewholder.versionView;
		if (viewholder.installedVersionView == null)
			viewholder.installedVersionView = (TextView)viewholder.rootView.findViewById(R.id.application_installed_vname);
		TextView textview2 = viewholder.installedVersionView;
		AppEntry appentry = (AppEntry)activity.installedApps.get(i);
		if (appentry.icon != null)
			imageview.setImageDrawable(appentry.icon);
		if (appentry.privateApp)
			imageview1.setVisibility(View.VISIBLE);
		else
			imageview1.setVisibility(View.GONE);
		String s;
		if (appentry.label != null)
			s = appentry.label;
		else
			s = appentry.packageName;
		boolean exists = false;
		// In installed mode the highest version code among backups of the same package is stored
		// in backupVersionCode, then the name is coloured: white for no backup, yellow for a newer
		// backup, green for equal, red for older.
		if (activity.appType == 0) {
			for (AppEntry itemBck : activity.backupApps) {
				if (itemBck.packageName.equals(appentry.packageName)) {
					exists = true;
					if (appentry.backupVersionCode < itemBck.versionCode)
						appentry.backupVersionCode = itemBck.versionCode;
				}
			}
			textview2.setText(" - " + activity.getString(R.string.installed_date_title) + " : " + appentry.dateText);
			if (!exists)
				textview.setTextColor(activity.getResources().getColor(R.color.white));
			else if (appentry.backupVersionCode > appentry.versionCode)
				textview.setTextColor(activity.getResources().getColor(R.color.app_version_yellow));
			else if (appentry.backupVersionCode == appentry.versionCode)
				textview.setTextColor(activity.getResources().getColor(R.color.app_version_green));
			else
				textview.setTextColor(activity.getResources().getColor(R.color.app_version_red));
		} else if (appentry.installed) {
			// In backup mode the installed-version text is yellow when the APK is newer than the
			// installed app, red when older, green when equal.
			if (appentry.versionCode > appentry.installedVersionCode)
				textview2.setTextColor(activity.getResources().getColor(R.color.app_version_yellow));
			else if (appentry.versionCode < appentry.installedVersionCode)
				textview2.setTextColor(activity.getResources().getColor(R.color.app_version_red));
			else
				textview2.setTextColor(activity.getResources().getColor(R.color.app_version_green));
			textview2.setText(" - " + activity.getString(R.string.installed_version_title) + " : " + appentry.installedVersionName);
		} else {
			textview2.setTextColor(activity.getResources().getColor(R.color.gray));
			textview2.setText(" - " + activity.getString(R.string.installed_version_title) + " : " + activity.getString(R.string.package_version_empty));
		}
		textview.setText(s);
		textview1.setText(appentry.versionName);
		return view1;
	}

	public final boolean isEnabled(int i)
	{
		return true;
	}
}

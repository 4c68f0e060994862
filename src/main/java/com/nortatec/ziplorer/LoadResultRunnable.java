package com.nortatec.ziplorer;

import android.view.View;

/**
 * Applies the load result on the handler: on cancel it clears the list and shows the reload layout,
 * otherwise it shows the applications.
 */
final class LoadResultRunnable implements Runnable
{
	final ApplicationLoadTask task;

	LoadResultRunnable(ApplicationLoadTask applicationloadtask)
	{
		task = applicationloadtask;
	}

	public final void run()
	{
		if (task.cancelled)
		{
			ApplicationManagerActivity.clearAdapter(task.activity);
			task.activity.listView.setAdapter(null);
			task.activity.installedApps.clear();
			task.activity.reloadLayout.setVisibility(View.VISIBLE);
			task.activity.listView.setVisibility(View.GONE);
                        task.activity.sdcardInfo.setVisibility(View.GONE);
			if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing())
			{
				task.activity.progressDialog.dismiss();
				ApplicationManagerActivity.clearProgressDialog(task.activity);
			}
                        task.activity.updateMemoryInfo();
		} else
		{
			task.activity.showAppList();
		}
	}
}

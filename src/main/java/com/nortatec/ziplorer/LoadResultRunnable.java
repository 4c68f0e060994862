package com.nortatec.ziplorer;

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
			// 0 is View.VISIBLE and 8 is View.GONE.
			task.activity.reloadLayout.setVisibility(0);
			task.activity.listView.setVisibility(8);
                        task.activity.sdcardInfo.setVisibility(8);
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

/*
 * Posted by ApplicationLoadTask.onCancelled; its run method does nothing with the stored task.
 */
package com.nortatec.ziplorer;

final class CancelledRunnable
	implements Runnable
{

	public final void run()
	{
	}

	final ApplicationLoadTask task;

	CancelledRunnable(ApplicationLoadTask applicationloadtask)
	{
		task = applicationloadtask;
	}
}

package com.nortatec.ziplorer;

import android.os.SystemClock;

/**
 * Runs off the UI thread while threadActive stays true and it is the activity's current worker.
 */
final class ProcessRefreshRunnable
        implements Runnable
{
    final ProcessManagerActivity activity;

    ProcessRefreshRunnable(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void run()
    {
        // posts a status update to the UI thread every two seconds while enabled
        while(activity.threadActive && activity.workerThread == Thread.currentThread())
        {
            activity.runOnUiThread(new ProcessUpdateRunnable(this));
            // Sleeping here, not on the UI thread, keeps the screen responsive between updates.
            SystemClock.sleep(2000L);
        }
    }
}

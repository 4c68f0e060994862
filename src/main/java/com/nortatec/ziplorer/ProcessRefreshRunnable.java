package com.nortatec.ziplorer;

import android.os.SystemClock;

/**
 * Runs off the UI thread while threadActive stays true.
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
        while(activity.threadActive)
        {
            activity.runOnUiThread(new ProcessUpdateRunnable(this));
            // Sleeping here, not on the UI thread, keeps the screen responsive between updates.
            SystemClock.sleep(2000L);
        }
    }
}

/*
 * Posted to the UI thread by ProcessRefreshRunnable on each cycle; it reaches the activity through
 * that runnable and calls updateMemoryInfo.
 */
package com.nortatec.ziplorer;

final class ProcessUpdateRunnable
        implements Runnable
{
    final ProcessRefreshRunnable refreshRunnable;

    ProcessUpdateRunnable(ProcessRefreshRunnable processrefreshloop)
    {
        refreshRunnable = processrefreshloop;
    }

    @Override
    public final void run()
    {
        refreshRunnable.activity.updateMemoryInfo();
    }
}

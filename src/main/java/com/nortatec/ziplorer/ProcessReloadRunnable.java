package com.nortatec.ziplorer;

/**
 * Runs updateCheckAll as a Runnable.
 */
final class ProcessReloadRunnable
        implements Runnable
{
    final ProcessManagerActivity activity;

    ProcessReloadRunnable(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void run()
    {
        activity.updateCheckAll();
    }
}

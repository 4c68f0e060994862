/*
 * Holds a ProcessManagerActivity so that its updateCheckAll call can be posted as a Runnable and
 * run later.
 */
package com.nortatec.ziplorer;

/**
 * Runs updateCheckAll as a Runnable.
 */
final class ProcessCheckAllRunnable
        implements Runnable
{
    final ProcessManagerActivity activity;

    ProcessCheckAllRunnable(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void run()
    {
        activity.updateCheckAll();
    }
}

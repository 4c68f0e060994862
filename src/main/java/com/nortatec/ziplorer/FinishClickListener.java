/*
 * Click handler that closes the package manager screen by finishing the activity it was built
 * with; the clicked view is ignored.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class FinishClickListener
        implements View.OnClickListener
{
    final PackageManagerActivity activity;

    FinishClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}

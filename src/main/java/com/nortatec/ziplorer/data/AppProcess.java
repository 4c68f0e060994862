/*
 * Wraps one running-process entry with what a process list needs to show and act on: a label, an
 * icon, an importance label and a killable flag. The constructor looks up the process name as a
 * package name. A failed lookup marks the process not killable and stops there, so label,
 * importance and importanceLabel keep their defaults. Known system name prefixes override the
 * reported importance. Equality is by pid only.
 */
package com.nortatec.ziplorer.data;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class AppProcess {
    public ActivityManager.RunningAppProcessInfo processInfo;
    public String importanceLabel;

    public String label;

    public String processName;

    public int importance;

    public boolean selected = false;
    public boolean killable = true;

    public Drawable icon;

    /**
     * A process name with a suffix, such as "pkg:remote", is not a package name, so
     * getApplicationInfo throws and the object keeps a null label and importanceLabel.
     */
    public AppProcess(PackageManager pkgMgr, ActivityManager.RunningAppProcessInfo processInfo) {
        this.processInfo = processInfo;
        this.processName = processInfo.processName;

        ApplicationInfo appInfo = null;
        try {
            appInfo = pkgMgr.getApplicationInfo(this.processName, 0);
            if (appInfo != null) {
                icon = pkgMgr.getApplicationIcon(appInfo);
                if (icon == null)
                    icon = pkgMgr.getDefaultActivityIcon();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            killable = false;
            return;
        }

        if (appInfo != null) {
            CharSequence appLabel = pkgMgr.getApplicationLabel(appInfo);
            if (appLabel != null)
                label = appLabel.toString();
            else
                label = this.processName;
        }

        // This is a prefix match, so "system" also catches names like "system_server". These
        // processes get importance -1, which is outside the platform's importance constants, and
        // killable is cleared.
        boolean isSystem = this.processName.startsWith("com.google.process") || this.processName.startsWith("com.android.phone") ||
                this.processName.startsWith("android.process") || this.processName.startsWith("system") ||
                this.processName.startsWith("com.android.inputmethod") || this.processName.startsWith("com.android.alarmclock");
        if (isSystem) {
            importance = -1;
            importanceLabel = "SYSTEM";
            killable = false;
        }
        else {
            // importance keeps the raw platform value even when the label below falls through to a
            // reason code or UNKNOWN.
            importance = processInfo.importance;
            switch (processInfo.importance) {
                case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                    importanceLabel = "FOREGROUND";
                    break;
                case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                    importanceLabel = "VISIBLE";
                    break;
                case RunningAppProcessInfo.IMPORTANCE_SERVICE:
                    importanceLabel = "SERVICE";
                    break;
                case RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                    importanceLabel = "BACKGROUND";
                    break;
                case RunningAppProcessInfo.IMPORTANCE_EMPTY:
                    importanceLabel = "EMPTY";
                    break;
                // Any other importance is labelled by the reason code, else UNKNOWN.
                default:
                    switch (processInfo.importanceReasonCode) {
                        case RunningAppProcessInfo.REASON_SERVICE_IN_USE:
                            importanceLabel = "SERVICE_IN_USE";
                            break;
                        case RunningAppProcessInfo.REASON_PROVIDER_IN_USE:
                            importanceLabel = "PROVIDER_IN_USE";
                            break;
                        default:
                            importanceLabel = "UNKNOWN";
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Two wrappers are equal when their pids match, whatever their names or snapshot times. Null
     * or a non-AppProcess gives false through instanceof.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppProcess))
            return false;
        AppProcess ps1 = (AppProcess)o;
        if (this.processInfo.pid == ps1.processInfo.pid)
            return true;
        return false;
    }
}

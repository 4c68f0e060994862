package com.nortatec.ziplorer.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.invokeConstructor;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part that Robolectric's own shadows leave out, named in the Robolectric config of the start and
 * of the tests that need it. Tab screens: Robolectric gives the TabWidget no children and starts no tab
 * content; these shadows let the framework's real TabHost, TabSpec, TabActivity and ActivityGroup code run,
 * and start each tab's activity as a device's LocalActivityManager would, as a child of the tab activity.
 * Sleeps: a worker thread's SystemClock.sleep blocks, as on a device. Storage: the sizes a device reports.
 */
public final class HostShadows
{
    private HostShadows()
    {
    }

    /** Gives the internal and external storage a size (1 GB, half free): Robolectric's StatFs has none. */
    public static void registerStorage()
    {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
    }

    /** Runs TabHost's own constructors, which set the indicator layout and the tab widget up. */
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup
    {
        @RealObject
        TabHost realTabHost;

        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs)
        {
            invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
                ClassParameter.from(AttributeSet.class, attrs));
        }

        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr)
        {
            invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
                ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr));
        }

        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
        {
            invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
                ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
                ClassParameter.from(int.class, defStyleRes));
        }
    }

    /** Lets TabSpec keep its real indicator and content strategies. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow
    {
    }

    /** Lets ActivityGroup use its real LocalActivityManager. */
    @Implements(ActivityGroup.class)
    public static class ActivityGroupShadow extends ShadowActivity
    {
    }

    /** Lets TabActivity find the TabHost of its own layout. */
    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityGroupShadow
    {
    }

    /**
     * Starts each tab's activity once, as a child of the tab activity, and passes the tab activity's pause and
     * resume on to the current one.
     */
    @Implements(LocalActivityManager.class)
    public static class LocalActivityManagerShadow
    {
        @RealObject
        LocalActivityManager realManager;

        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException
        {
            ActivityController<? extends Activity> next = started.get(id);
            if (next == null)
            {
                Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                next = Robolectric.buildActivity(type, intent);
                shadowOf(next.get()).setParent((Activity) ReflectionHelpers.getField(realManager, "mParent"));
                next.create().start().postCreate(null);
                started.put(id, next);
            }
            if (current != next && resumed)
            {
                if (current != null)
                {
                    current.pause();
                }
                next.resume();
            }
            current = next;
            return next.get().getWindow();
        }

        /** The tab activity's onResume resumes the current tab's activity. */
        @Implementation
        protected void dispatchResume()
        {
            resumed = true;
            if (current != null)
            {
                current.resume();
            }
        }

        /** The tab activity's onPause pauses the current tab's activity. */
        @Implementation
        protected void dispatchPause(boolean finishing)
        {
            resumed = false;
            if (current != null)
            {
                current.pause();
            }
        }

        @Implementation
        protected Activity getCurrentActivity()
        {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id)
        {
            ActivityController<? extends Activity> controller = started.get(id);
            return controller == null ? null : controller.get();
        }
    }

    /**
     * Off the main thread SystemClock.sleep blocks the calling thread, as on a device; Robolectric's own
     * only moves its clock on, so a worker that sleeps between posts would flood the main looper.
     */
    @Implements(SystemClock.class)
    public static class BlockingSleepShadow extends ShadowPausedSystemClock
    {
        @Implementation
        protected static void sleep(long millis)
        {
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try
            {
                Thread.sleep(millis);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
}

package com.nortatec.ziplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortatec.ziplorer.host.HostShadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start, not a test: the plain test run does not pick it up. It does the host's part that a device
 * does: mounts the external storage, copies the files of the folder named by -Dziplorer.storage into it,
 * gives the host the app's own running process and the storage sizes, and launches MainTabListActivity as a launcher does. It
 * prints the text that the screen shows and saves a screenshot to target/ziplorer-start.png; a dialog that is
 * open, and a screen that the launch starts over it (the home-folder chooser on a first start), are printed
 * and saved beside it.
 *
 *     mvn test -Dtest=ZiplorerStart -Dziplorer.storage=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostShadows.TabHostShadow.class, HostShadows.TabSpecShadow.class,
    HostShadows.ActivityGroupShadow.class, HostShadows.TabActivityShadow.class,
    HostShadows.LocalActivityManagerShadow.class, HostShadows.BlockingSleepShadow.class})
public class ZiplorerStart
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostShadows.registerStorage();
        String storage = System.getProperty("ziplorer.storage");
        if (storage != null && !storage.isEmpty())
        {
            copy(new File(storage), Environment.getExternalStorageDirectory());
        }
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
            app.getPackageName(), android.os.Process.myPid(), new String[] { app.getPackageName() });
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(own));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainTabListActivity main = Robolectric.buildActivity(MainTabListActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        show("Ziplorer shows:", main.getWindow().getDecorView(), "ziplorer-start.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            show("Dialog:", dialog.getWindow().getDecorView(), "ziplorer-start-dialog.png");
        }
        // A screen that the launch starts over it, such as the home-folder chooser on a first start.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null)
        {
            Activity over = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("Then " + next.getComponent().getShortClassName() + " shows:", over.getWindow().getDecorView(),
                "ziplorer-start-next.png");
        }
    }

    private static void show(String title, View screen, String name) throws Exception
    {
        System.out.println(title);
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", name);
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view)
    {
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void copy(File from, File to) throws Exception
    {
        if (from.isDirectory())
        {
            to.mkdirs();
            for (File child : from.listFiles())
            {
                copy(child, new File(to, child.getName()));
            }
        }
        else
        {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

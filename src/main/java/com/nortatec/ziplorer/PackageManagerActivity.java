/*
 * Shows an apk's label, package name, version, size and installed version, and offers install,
 * uninstall and launch. onCreate accepts three inputs in order: a ParcelablePackageItem under
 * "data_apk_info", an apk path under "data_apk_filename" parsed into an AppEntry, or a data URI
 * with the file scheme. Any failure shows dialog 2010 and leaves the buttons hidden. Comparing
 * versionCode with installedVersionCode sets isUpgrade or isDowngrade, and together with
 * isInstalled and launchedFromAm these decide button labels and visibility. Each action method
 * starts a system activity and then finishes this one; the listener classes receive this activity
 * to reach its fields and methods.
 */
package com.nortatec.ziplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.data.AppEntry;
import com.nortatec.ziplorer.data.ParcelablePackageItem;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Package manager activity
 */

public class PackageManagerActivity extends ZiplorerListActivity
{
    /**
     * Null until onCreate resolves it; installPackage reads its path.
     */
    ParcelablePackageItem packageItem = null;

    Button installButton;
    Button uninstallButton;
    Button launchButton;
    Button cancelButton;

    boolean isInstalled = false;
    boolean isUpgrade = false;
    boolean isDowngrade = false;

    /**
     * Set only from the "data_intent_am" extra; when true it hides uninstall and launch for
     * installed packages.
     */
    boolean launchedFromAm = false;    

    /**
     * Any exception from building the AppEntry turns into null, which every caller maps to dialog
     * 2010.
     */
    private AppEntry parseApkFile(String absolutePath)
    {
        try
        {
            AppEntry ae = new AppEntry(this, new File(absolutePath), true);
            return ae;
        }
        catch (Exception e)
        {
        }
        return null;               
    }

    /**
     * Ask the system to uninstall the given package
     */
    void uninstallPackage(String packageName)
    {
        // A "package:" URI with ACTION_DELETE hands removal to the system; this activity finishes
        // without waiting for the outcome.
        Uri uri = Uri.fromParts("package", packageName, null);
        startActivity(new Intent(Intent.ACTION_DELETE, uri));
        finish();
    }

    /**
     * Hand the apk file to the system installer
     */
    void installPackage()
    {
        Uri uri = Uri.parse(packageItem.path);
        try
        {
            Uri apkUri = uri.getScheme() == null ? Uri.fromFile(new File(packageItem.path)) : uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type is what routes the intent to the system installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            // Runs after both a successful start and the early return, so the activity closes
            // either way.
            finish();
        }
    }

    /**
     * Start the given package's launch activity, if it has one
     */
    void launchPackage(String packageName)
    {
        // When no launch intent exists, nothing is started and the activity stays open.
        Intent intent = launchIntentFor(packageName);
        if (intent != null)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.package_manager);

        // clear attributes

        isInstalled = false;
        isUpgrade = false;
        isDowngrade = false;
        packageItem = null;

        LinearLayout layoutButtons = (LinearLayout)findViewById(R.id.layout_package_button);

        // Hidden until a package item is resolved, so every error path below leaves them hidden
        // behind the dialog.
        layoutButtons.setVisibility(View.GONE);

        Intent callIntent = this.getIntent();

        if (callIntent != null)
        {
            if(callIntent.hasExtra("data_apk_info"))
            {
                Bundle bundleData = callIntent.getExtras();
                packageItem = (ParcelablePackageItem)bundleData.getParcelable("data_apk_info");

                // Defaults to false unless the caller supplied "data_intent_am".
                launchedFromAm = false;

                if (callIntent.hasExtra("data_intent_am"))
                {
                    launchedFromAm = bundleData.getBoolean("data_intent_am");
                }

                // A missing or null parcelable is treated like an unreadable apk.
                if (packageItem == null)
                {
                    this.showDialog(2010);
                    return;
                }
            }
            else if (callIntent.hasExtra("data_apk_filename"))
            {
                Bundle bundleData = callIntent.getExtras();

                String absolutePath = bundleData.getString("data_apk_filename");

                AppEntry ae = parseApkFile(absolutePath);

                if (ae == null)
                {
                    this.showDialog(2010);
                    return;
                }

                packageItem = new ParcelablePackageItem(ae);

                launchedFromAm = false;

                if (callIntent.hasExtra("data_intent_am"))
                {
                    launchedFromAm = bundleData.getBoolean("data_intent_am");
                }
            }
            else
            {
                Uri uri = callIntent.getData();
                if (uri == null)
                {
                    this.showDialog(2010);
                    return;
                }

                String scheme = uri.getScheme();

                // Only file URIs are read; other schemes are rejected with the same error dialog.
                if (!scheme.equals("file"))
                {
                    this.showDialog(2010);
                    return;
                }

                String apkPath = uri.getPath();

                AppEntry ae = parseApkFile(apkPath);

                if (ae == null)
                {
                    this.showDialog(2010);
                    return;
                }

                packageItem = new ParcelablePackageItem(ae);

                // A plain data URI never sets launchedFromAm.
                launchedFromAm = false;
            }
        }

        layoutButtons.setVisibility(View.VISIBLE);

        ImageView iconView = (ImageView)findViewById(R.id.package_icon);

        TextView textView = (TextView)findViewById(R.id.package_label);

        TextView packageView = (TextView)findViewById(R.id.package_package);

        TextView versionView = (TextView)findViewById(R.id.package_version);

        TextView currentVersionView = (TextView)findViewById(R.id.installed_version);

        TextView sizeView = (TextView)findViewById(R.id.package_size);

        textView.setText(packageItem.label);

        packageView.setText(packageItem.packageName);

        // Shows the name with the code in brackets, for example "1.2 (12)".
        versionView.setText(packageItem.versionName + " (" + new Integer(packageItem.versionCode).toString() + ")");

        iconView.setImageBitmap(packageItem.icon);

        String filePath = packageItem.path;

        // File.length returns 0 for a missing file, so an absent path shows "0B".
        long fileSize = new File(filePath).length();

        long scaledSize = fileSize;

        // Each step divides by 1024 with integer truncation: 1,572,864 bytes becomes 1536 KB, then
        // 1 MB, so the label reads "1MB  ( 1,572,864 Bytes )".
        String labelSize = "";

        // bytes
        if (scaledSize < 1024)
        {
            labelSize = String.valueOf(scaledSize) + "B";
        }
        else
        {
            // kb
            scaledSize /= 1024;
            if (scaledSize < 1024)
                labelSize = String.valueOf(scaledSize) + "KB";
            else
            {
                // mb
                scaledSize /= 1024;
                if (scaledSize < 1024)
                    labelSize = String.valueOf(scaledSize) + "MB";
                else
                {
                    // gb
                    scaledSize /= 1024;
                    labelSize = String.format("%dGB", (int)scaledSize);
                }
            }
        }

        // "#,###" groups the exact byte count in thousands next to the rounded label.
        String sizedString = labelSize + "  ( " + new DecimalFormat("#,###").format(fileSize)
            + " Bytes )";

        sizeView.setText(sizedString);

        // Equal version codes set neither flag, keeping the default color and the reinstall label.
        if (packageItem.installed == 1)
        {
            isInstalled = true;

            // A newer apk colors the installed version yellow and a older one red.
            if (packageItem.versionCode > packageItem.installedVersionCode)
            {
                currentVersionView.setTextColor(getResources().getColor(R.color.app_version_yellow));
                isUpgrade = true;
            }
            else if (packageItem.versionCode < packageItem.installedVersionCode)
            {
                currentVersionView.setTextColor(getResources().getColor(R.color.app_version_red));
                isDowngrade = true;
            }
            currentVersionView.setText(packageItem.installedVersionName + " ("
                + new Integer(packageItem.installedVersionCode).toString() + ")");
        }
        else
        {
            currentVersionView.setText(this.getString(R.string.package_version_empty));
        }

        installButton = (Button)findViewById(R.id.buttom_apk_install);
        uninstallButton = (Button)findViewById(R.id.buttom_apk_uninstall);
        launchButton = (Button)findViewById(R.id.buttom_apk_launch);
        cancelButton = (Button)findViewById(R.id.buttom_apk_cancel);

        // The cancel button is always hidden.
        cancelButton.setVisibility(View.GONE);

        if (isInstalled)
        {
            if (isUpgrade)
            {
                installButton.setText(R.string.package_manager_button_upgrade);
            }
            else
            {
                installButton.setText(R.string.package_manager_button_reinstall);
            }

            // When launchedFromAm is set, only the install button remains for an installed
            // package.
            if (launchedFromAm)
            {
                uninstallButton.setVisibility(View.GONE);
                launchButton.setVisibility(View.GONE);
            }

            // does it have a launch intent

            if (this.launchIntentFor(packageItem.packageName) == null)
            {
                // Also hides launch when the package has no launch intent.
                launchButton.setVisibility(View.GONE);
            }
        }
        else
        {
            // A package that is not installed offers only the install button.
            installButton.setText(R.string.package_manager_button_install);

            uninstallButton.setVisibility(View.GONE);
            launchButton.setVisibility(View.GONE);
        }

        // install action
        installButton.setOnClickListener(new PackageInstallClickListener(this));

        // uninstall action
        uninstallButton.setOnClickListener(new PackageUninstallClickListener(this));

        // open action
        launchButton.setOnClickListener(new PackageStartClickListener(this));

        // finish activity        
        cancelButton.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Id 2010 is the apk error dialog, whose single button goes to FinishDialogClickListener; 2000
     * is the downgrade confirmation. Any other id returns null rather than going to the
     * superclass.
     */
    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id) {
            case 2010:
                {
                    dialog = new AlertDialog.Builder(PackageManagerActivity.this).setTitle(
                        R.string.dlg_apk_error_title).setMessage(R.string.dlg_apk_error_message)
                        .setIcon(R.drawable.alert_dialog_icon).setPositiveButton(
                            R.string.dlg_apk_error_ok, new FinishDialogClickListener(this)).create();
                }
                break;
            case 2000:
                {
                    dialog = new AlertDialog.Builder(PackageManagerActivity.this).setTitle(
                        R.string.dlg_app_downgrade_title).setMessage(
                        R.string.dlg_app_downgrade_message).setIcon(R.drawable.alert_dialog_icon)
                        .setPositiveButton(R.string.dlg_app_downgrade_ok,
                            new PackageInstallConfirmListener(this)).setNegativeButton(
                            R.string.dlg_app_downgrade_cancel, new NoOpDialogClickListener(this))
                        .create();
                }
                break;
            default:
                break;
        }

        return dialog;
    }

}

/*
 * Snapshots a java.io.File into a file-list entry. The constructor reads the name, size, date,
 * permissions and hidden flag once, formats the size and date text, and decides from the extension
 * whether a preview applies. loadPreview loads a preview on demand, either as a downsampled image
 * or as an APK's application icon, and releasePreview drops it; both methods are synchronized on
 * the item. The three-argument constructor also records a search match range.
 */
package com.nortatec.ziplorer.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Контейнер для хранения элементов файловой системы
 */
public final class LocalFileItem extends FileEntry {

    /**
     * Zero unless the three-argument constructor supplied a search match.
     */
    private int matchStart = 0, matchLength = 0;
    private boolean previewLoaded;

    /**
     * Passes isDirectory false, so a search result is never flagged as a directory.
     */
    public LocalFileItem(File file, int matchStart, int matchLength) {
        this(file, false);
        this.matchStart = matchStart;
        this.matchLength = matchLength;
    }

    /**
     * directory comes from the caller, not from file.isDirectory().
     */
    public LocalFileItem(File file, boolean isDirectory) {
        super();

        owner = "local_user:com.nortatec.ziplorer";

            parentPath = file.getParent();
            name = file.getName();
            size = file.length();
        lastModified = file.lastModified();

        readable = file.canRead();
        writable = file.canWrite();
        hidden = file.isHidden();
        directory = isDirectory;

            // A missing file has length 0 and lastModified 0, which gives "0B" and an empty
            // dateText.
            if (size > 0) sizeText = formatSize(size);
            else sizeText = "0B";

        if (lastModified > 0) dateText = formatDate(lastModified);
        else dateText = "";

        checked = false;

        previewLoaded = false;

        extension = extensionOf(name);
        hasPreview = false;
            isImage = false;
        // Only non-directories with an extension qualify. "apk" in any case sets hasPreview alone;
        // an extension whose MIME type starts with "image", such as png, also sets isImage.
        if (!directory && extension != null && extension.length() > 0)
        {
            if (extension.equalsIgnoreCase("apk")) {
                hasPreview = true;
            }
            else
            {
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if(mimeType != null && mimeType.toLowerCase().startsWith("image"))
                {
                    hasPreview = true;
                        isImage = true;
                }
            }
        }
    }

    public int[] getMatchRange() {
        return new int[] { matchStart, matchLength };
    }

    /**
     * Takes the larger of ceil(sqrt(w*h/9216)), which keeps the pixel count under 96x96, and
     * floor(short side/72), which keeps that side at least 72. Up to 8 this is rounded up to a
     * power of two, above 8 up to a multiple of 8. Example: 4000x3000 gives 37 vs 41, so 48;
     * 300x200 gives 3 vs 2, so 4; zero size gives 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options mDec) {
        int max_size = 9216;
        int min_size = 72;

        double rat = (double) max_size;
        double divider = Math.sqrt(((double) mDec.outWidth * (double) mDec.outHeight) / rat);
        int sample_size = (int)Math.ceil(divider);

        rat = (double) min_size;
        int sample_sizeL = (int)Math.min(Math.floor((double)mDec.outWidth / rat), Math.floor((double)mDec.outHeight / rat));

        if (sample_sizeL < sample_size) sample_sizeL = sample_size;

        if (sample_sizeL <= 8)
        {
            int r = 1;
            while(r < sample_sizeL)
            {
                r <<= 1;
            }
            sample_size = r;
        }
        else
        {
            sample_size = ((sample_sizeL + 7) / 8) * 8;
        }
        return sample_size;
    }

    /**
     * Opens the APK's resources through a new AssetManager and draws the application icon at its
     * intrinsic size into an ARGB_4444 bitmap. Any exception, such as createBitmap rejecting an
     * intrinsic size of -1, gives null.
     */
    private static Bitmap loadApkIcon(String fName) {
        Bitmap bIcon = null;
            ApplicationInfo appInfo;
            PackageParser pParser = new PackageParser();
            File fPackage = new File(fName);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        try
        {
        PackageParser.Package pkg = pParser.parsePackage(fPackage, 0);
        if (pkg == null) return bIcon;
        appInfo = pkg.applicationInfo;

        metrics.setToDefaults();
        AssetManager mAssetManager = new AssetManager();
        mAssetManager.addAssetPath(fName);

        Resources res = new Resources(mAssetManager, metrics, null);
            Drawable d = res.getDrawable(appInfo.icon);

            int wd = d.getIntrinsicWidth();
            int ht = d.getIntrinsicHeight();
            bIcon = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bIcon);
            d.setBounds(0, 0, wd, ht);
            d.draw(canvas);
            mAssetManager.close();
        }
        catch(Resources.NotFoundException e) { bIcon = null; }
        catch(Exception e) { bIcon = null; }
        finally {
            appInfo = null;
        }
        return bIcon;
    }

    /**
     * A bounds-only pass reads the dimensions for the sample size before the real decode. A
     * missing or unreadable file, or an unreadable header, returns null.
     */
    private static Bitmap decodeImage(String file) {
        Bitmap bImage = null;
            try
            {
                File f = new File(file);
                if (!f.exists() || !f.canRead()) throw new IOException("");
                BitmapFactory.Options mDec = new BitmapFactory.Options();
                mDec.inSampleSize = 1;
                mDec.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, mDec);
                if (mDec.mCancel || mDec.outWidth == -1 || mDec.outHeight == -1)
                    throw new IOException("");
                mDec.inSampleSize = calculateSampleSize(mDec);
                mDec.inJustDecodeBounds = false;
                mDec.inDither = false;
                mDec.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bImage = BitmapFactory.decodeFile(file, mDec);
            }
            catch(IOException e) { }
        return bImage;
    }

    /**
     * Returns false only when a preview is already held. Otherwise it returns true even if loading
     * gave null, so a failed load is retried on the next call. hasPreview is not checked.
     */
    public synchronized boolean loadPreview() {
        if (preview != null) return false;

        if(extension.equalsIgnoreCase("apk"))
            preview = loadApkIcon(parentPath + "/" + name);
            else
            preview = decodeImage(parentPath + "/" + name);

                return true;
    }

    /**
     * Drops the reference without recycling the bitmap; the next loadPreview decodes it again.
     */
    public synchronized void releasePreview() {
        if (preview != null) preview = null;
        }

    /**
     * Builds a new File from getPath() on each call.
     */
    public File getFile() {
        return new File(this.getPath());
    }
}

/*
 * Finds secondary storage volumes besides the primary external storage directory. Below API 19,
 * listVolumes reads vold-mounted paths from /proc/mounts, reads mount points from the vold config,
 * then keeps only paths listed there that are writable directories. From API 19 it builds the list
 * from storage environment variables without those filters. Both lists are instance state that
 * each listVolumes call clears and refills. getMountPoints returns the list filled by the last
 * call, which stays empty on API 19 and above.
 */
package com.nortatec.ziplorer.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nortatec.ziplorer.data.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

public final class StorageVolumeFinder
{
    /**
     * Computed once when the class loads; used to skip the primary storage and to classify other
     * paths against it.
     */
    private static final String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    
    /**
     * Returned to callers directly, so its contents change on the next listVolumes call.
     */
    private ArrayList storageVolumes = new ArrayList();
    private ArrayList mountPoints = new ArrayList();
    private boolean hasError = false;
    /**
     * Splits a path into its folder names.
     */
    private final Pattern pathSeparatorPattern = Pattern.compile("/");


    /**
     * Builds mountPoints from vold.fstab, or from vold.conf if fstab is absent. If neither file
     * exists, or parsing throws, hasError is set.
     */
    private void readVoldConfig()
    {
        Scanner scan = null;
        try 
        {
            File vold = new File("/system/etc/vold.fstab");

            vold = new File("/system/etc/vold.fstab");
            // fstab is preferred; vold.conf is read only when fstab is absent.
            if (vold.exists())
            {
                scan = new Scanner(vold);
                String aux;
                
                while (scan.hasNext()) 
                {
                    aux = scan.nextLine();
                    
                    if (aux.startsWith("dev_mount")) 
                    {
                        // The third token of a dev_mount line is the mount point. Splitting is on
                        // each single whitespace character, so the index assumes single
                        // separators.
                        aux = aux.split("\\s")[2];
                        
                        // Drops anything from the first ":" on, e.g. "/mnt/ext:x" becomes
                        // "/mnt/ext".
                        if (aux.contains(":"))
                        {
                            aux = aux.substring(0, aux.indexOf(":"));
                        }
                        
                        // The primary storage never enters mountPoints.
                        if (!aux.equals(externalStoragePath))
                        {
                            mountPoints.add(aux);
                        }
                    }
                }
            }
            else
            {
                vold = new File("/system/etc/vold.conf");
                
                if (vold.exists())
                {
                    scan = new Scanner(vold);
                    String aux;
                    
                    while (scan.hasNext()) 
                    {
                        aux = scan.nextLine().trim();
    
                        if (aux.startsWith("mount_point")) 
                        {
                            String[] strStrings = aux.split("\\s");
                            String mount_point = null;
                            // Tokens are scanned only when there are between 2 and 49 of them.
                            if (strStrings != null && strStrings.length > 1 && strStrings.length < 50) 
                            {
                                // take the first token longer than one character, or the last one
                                for (int i = 1; i < strStrings.length; i++) 
                                {
                                    // Consecutive spaces yield empty tokens, which this loop
                                    // skips: "mount_point  /ext" splits into "mount_point", "" and
                                    // "/ext", and "/ext" is taken.
                                    String item = strStrings[i];
                                    mount_point = item;
                                    if (item.length() > 1) 
                                    {
                                        break;
                                    }
                                }
                            }
                            
                            // If no token follows the keyword, mount_point is null; the exception
                            // this causes is caught below and marks the read as failed.
                            if (!mount_point.equals(externalStoragePath))
                            {
                                mountPoints.add(mount_point);
                            }
                        }
                    }
                }
                else
                {
                    // Having neither config file counts as an error, like a parse failure.
                    throw new Exception("No File");
                }
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            // Entries added before the failure stay in mountPoints; listVolumes then clears both
            // lists.
            hasError = true;
        }
        finally
        {
            // Closes whichever config file was opened, on success or failure.
            if (scan != null) scan.close();
        }
    }


    /**
     * Keeps only the volumes whose path appears in mountPoints and drops every other one.
     */
    private void removeUnmountedVolumes()
    {
        // Membership is an exact string match against mountPoints.
        String path = null;
        
        for (int i = 0; i < storageVolumes.size(); i++)
        {
            path = ((StorageVolume)storageVolumes.get(i)).getPath();
            
            if (!mountPoints.contains(path))
            {
                // Decrementing i rechecks the slot the next element shifts into, so no element is
                // skipped.
                storageVolumes.remove(i--);
            }
        }
    }


    private void removeUnwritableVolumes()
    {
        String path = null;
        File file = null;
        
        for (int i = 0; i < storageVolumes.size(); i++)
        {
            path = ((StorageVolume)storageVolumes.get(i)).getPath();
            
            file = new File(path);
            
            // Keeps a volume only if its path exists, is a directory and is writable.
            if (!file.exists() || !file.isDirectory() || !file.canWrite())
            {
                storageVolumes.remove(i--);
            }
        }
    }


    private String[] getStorageRoots()
    {
        // A set, so repeated paths collapse, and the returned order is not defined.
        final Set rv = new HashSet();
        
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        final String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        
        // With no emulated target, EXTERNAL_STORAGE is used, or a fixed default path when it is
        // empty too.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) 
        {
            if (TextUtils.isEmpty(rawExternalStorage)) 
            {
                rv.add("/storage/sdcard0");
            }
            else 
            {
                rv.add(rawExternalStorage);
            }
        }
        else 
        {
            final String rawUserId;
            
            if (Build.VERSION.SDK_INT < 17) 
            {
                rawUserId = "";
            }
            else 
            {
                // The last path segment counts as a user id only if it parses as an integer: a
                // path ending in "/0" gives "0", appended to the emulated target.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = this.pathSeparatorPattern.split(path);
                
                final String lastFolder = folders[folders.length - 1];
                
                boolean isDigit = false;
                try 
                {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                }
                catch (NumberFormatException ignored) 
                {
                }
                
                rawUserId = isDigit ? lastFolder : "";
            }
            
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) 
            {
                rv.add(rawEmulatedStorageTarget);
            }
            else 
            {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStorage)) 
        {
            // All Secondary SD-CARDs split into array
            final String[] rawSecondaryStorages = rawSecondaryStorage.split(File.pathSeparator);
            // SECONDARY_STORAGE may hold several paths joined by the path separator; each one
            // becomes a root.
            Collections.addAll(rv, rawSecondaryStorages);
        }
        
        return (String[]) rv.toArray(new String[rv.size()]);
    }


    /**
     * Resets both lists and the error flag, so each call starts fresh.
     */
    public final ArrayList listVolumes()
    {
        storageVolumes.clear();
        mountPoints.clear();
        hasError = false;

        // Below API 19, /proc/mounts and the vold config are used; otherwise environment variables
        // are used.
        if (Build.VERSION.SDK_INT < 19)
        {
            // Adds all mounted paths to storage volume list
            try 
            {
                // If /proc/mounts exists, access this
                File mounts = new File("/proc/mounts");
                
                if (mounts.exists()) 
                {
                    Scanner scan = new Scanner(mounts);
                    String aux;
                    
                    while (scan.hasNext()) 
                    {
                        aux = scan.nextLine();
                        
                        // Check all the lines which start with '/dev/block/vold/' or '/dev/block//vold/'.
                        
                        if ((aux.startsWith("/dev/block/vold/") || aux.startsWith("/dev/block//vold/"))) 
                        {
                            // The second field of a mounts line is the mount point, e.g.
                            // "/dev/block/vold/x /mnt/ext vfat" gives "/mnt/ext".
                            aux = aux.split("\\s")[1]; // Get mountpoint
                            
                            if (aux.equals(externalStoragePath))
                            {
                                continue;
                            }
                            
                            // A plain prefix test, so "/mnt/sdcard2" counts as under "/mnt/sdcard"
                            // and gets false.
                            if (aux.startsWith(externalStoragePath))
                            {
                                // path below the primary external storage
                                storageVolumes.add(new StorageVolume(aux, false));
                            }
                            else
                            {
                                // path outside the primary external storage
                                storageVolumes.add(new StorageVolume(aux, true));
                            }
                        }
                    }
                    scan.close();
                }
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                hasError = true;
            }
            
    
            // Runs even if /proc/mounts failed; either failure leaves hasError set.
            readVoldConfig();
            
            // Filtering runs only when both sources were read without error.
            if (!hasError) 
            {
                removeUnmountedVolumes(); // Keep only the mount points listed in the vold config
    
                removeUnwritableVolumes(); // Keep only writable directories
            }
            else
            {
                // if error occured, clear two lists
                mountPoints.clear();
                // On any error the result is an empty list.
                storageVolumes.clear();
            }
        }
        else
        {
            // This branch leaves mountPoints empty and applies no mounted or writable filter.
            String[] paths = this.getStorageRoots();
            
            for (int i = 0; i < paths.length; i++)
            {
                String path = paths[i];
                
                // The primary storage is skipped here too; other roots are flagged by the same
                // prefix test as above.
                if (path.equals(externalStoragePath))
                {
                    continue;
                }
                
                if (path.startsWith(externalStoragePath))
                {
                    storageVolumes.add(new StorageVolume(path, false));
                }
                else
                {
                    storageVolumes.add(new StorageVolume(path, true));
                }
            }
        }

        // The same list object is returned on every call.
        return storageVolumes;
    }


    public final ArrayList getMountPoints()
    {
        return mountPoints;
    }
    
}

package com.nortatec.ziplorer.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * The settings.
 * Each setting keeps a default value and a current value.
 */
public final class Settings
{
    // the root absolute path of the home folder in this Application uses.
    private String homeFolder = "";
    
    // the root path of cache folder
    private String cacheRoot = "/.ziplorer";

    // the view mode 
    private String defaultViewMode = "0";
    /**
     * Each current value starts at its default, so an instance that is never loaded still reports
     * the defaults.
     */
    private String viewMode = defaultViewMode;
    
    // show thumbnails
    private boolean defaultShowThumbnails = false;
    private boolean showThumbnails = defaultShowThumbnails;
    
    // show hidden files
    private boolean defaultShowHiddenFiles = false;
    private boolean showHiddenFiles = defaultShowHiddenFiles;
    
    // the list animation
    private boolean defaultListAnimation = true;
    private boolean listAnimation = defaultListAnimation;

    // the file list sort key.  0 : name.
    private String defaultSortKey = "0";
    private String sortKey = defaultSortKey;

    // the sort order. 0 : ascendant, 1 : descendant.
    private String defaultSortOrder = "0";
    private String sortOrder = defaultSortOrder;

    // the folder comes first. 
    private boolean defaultFolderFirst = true;
    private boolean folderFirst = defaultFolderFirst;

    // the application sort key.  0 : name.
    private String defaultAppSortKey = "1";
    private String appSortKey = defaultAppSortKey;

    // the application sort order. 0 : ascendant, 1 : descendant.
    private String defaultAppSortOrder = "1";
    private String appSortOrder = defaultAppSortOrder;
    
    // the encoding of file names in zip files
    private String defaultZipEncoding = "euc-kr";
    private String zipEncoding = defaultZipEncoding;

    /** Show Process Memory Info */
    private boolean defaultPmMemoryInfoHidden = false;
    private boolean pmMemoryInfoHidden = defaultPmMemoryInfoHidden;

    /** Show Application Manager Memory Info */
    private boolean defaultAmMemoryInfoHidden = false;
    private boolean amMemoryInfoHidden = defaultAmMemoryInfoHidden;

    // If this flag is set, the Tab Menu would be hidden.
    private boolean defaultTabMenuHidden = false;
    private boolean tabMenuHidden = defaultTabMenuHidden;
    
    // media scan on exit
    private boolean defaultMediaScanOnExit = false;
    private boolean mediaScanOnExit = defaultMediaScanOnExit;
    
    // Tab At Once
    private boolean defaultTabAtOnce = false;
    private boolean tabAtOnce = defaultTabAtOnce;

    /**
     * Raw list shared with other classes; nothing in this class reads or writes it.
     */
    public ArrayList storageVolumes = new ArrayList();
    
    public ArrayList mountPoints = new ArrayList();

    /**
     * Nothing in this class sets or reads this flag.
     */
    public boolean changed = false;

    
    /**
     * Returns the home folder.
     * 
     * @return
     *          the home folder
     */
    public final String getHomeFolder()
    {
        return homeFolder;
    }

    
    /**
     * Load the settings .
     * 
     * @param context
     *      the context
     */
    public final void load(Context context)
    {
        // get the default shared Preference.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor serves both branches; nothing is written to storage until commit() is called.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // if the settings file does not exist, use the default preference.
        if (!sharedPreferences.contains("key_filelist_view"))
        {
            homeFolder = "";
            cacheRoot = "/.ziplorer";

            this.viewMode = this.defaultViewMode;
            this.showThumbnails = this.defaultShowThumbnails;
            this.showHiddenFiles = this.defaultShowHiddenFiles;
            this.listAnimation = this.defaultListAnimation;
            this.sortKey = this.defaultSortKey;
            sortOrder = defaultSortOrder;
            folderFirst = defaultFolderFirst;
            appSortKey = defaultAppSortKey;
            appSortOrder = defaultAppSortOrder;
            zipEncoding = defaultZipEncoding;
            amMemoryInfoHidden = defaultPmMemoryInfoHidden;
            pmMemoryInfoHidden = defaultAmMemoryInfoHidden;
            tabMenuHidden = defaultTabMenuHidden;
            mediaScanOnExit = defaultMediaScanOnExit;
            tabAtOnce = defaultTabAtOnce;


            // The encoding for zip entry names depends on the device locale language, compared
            // without regard to case. This overrides the default set a few lines above.
            String lang = context.getResources().getConfiguration().locale.getLanguage();

            if (lang.compareToIgnoreCase("ko") == 0) {
                zipEncoding = "euc-kr";
            } else if (lang.compareToIgnoreCase("en") == 0) {
                zipEncoding = "utf-8";
            } else if (lang.compareToIgnoreCase("ja") == 0) {
                zipEncoding = "euc-jp";
            } else if (lang.compareToIgnoreCase("zh") == 0) {
                zipEncoding = "euc-cn";
            } else {
                // Any language not listed above falls back to utf-8.
                zipEncoding = "utf-8";
            }

            // Writes every key now, so the next load takes the else branch and reads these same
            // values back.
            editor.putString("key_home_folder", homeFolder);
            editor.putString("key_cache_folder_root", cacheRoot);
            editor.putString("key_filelist_view", this.viewMode);
            editor.putBoolean("key_filelist_thumbnail", this.showThumbnails);
            editor.putBoolean("key_filelist_hidden_file", this.showHiddenFiles);
            editor.putBoolean("key_filelist_list_ani", this.listAnimation);
            editor.putString("key_filelist_sort", this.sortKey);
            editor.putString("key_filelist_order", sortOrder);
            editor.putBoolean("key_filelist_folderfirst", folderFirst);
            editor.putString("key_applist_sort", appSortKey);
            editor.putString("key_applist_order", appSortOrder);
            editor.putString("key_zip_encoding", zipEncoding);
            editor.putBoolean("key_pm_memory_info_hidden", pmMemoryInfoHidden);
            editor.putBoolean("key_am_memory_info_hidden", amMemoryInfoHidden);
            editor.putBoolean("key_tab_menu_hidden", tabMenuHidden);
            editor.putBoolean("key_media_scan_on_exit", mediaScanOnExit);
            editor.putBoolean("key_tab_at_once", tabAtOnce);

            // commit() writes synchronously and blocks until the preferences are stored.
            editor.commit();
        }
        else
        {
            // store the default application list sorting if it is missing.
            if (!sharedPreferences.contains("key_applist_sort") ||
                !sharedPreferences.contains("key_applist_order"))
            {
                editor.putString("key_applist_sort", defaultAppSortKey);
                editor.putString("key_applist_order", defaultAppSortOrder);
                editor.commit();
            }

            // store an empty home folder if it is missing.
            if (!sharedPreferences.contains("key_home_folder"))
            {
                editor.putString("key_home_folder", "");
                editor.commit();
            }
            
            // Normal settings load...
            homeFolder = sharedPreferences.getString("key_home_folder", "");
            cacheRoot = sharedPreferences.getString("key_cache_folder_root", "/.ziplorer");
            this.viewMode = sharedPreferences.getString("key_filelist_view", this.defaultViewMode);
            this.showThumbnails = sharedPreferences.getBoolean("key_filelist_thumbnail", this.defaultShowThumbnails);
            this.showHiddenFiles = sharedPreferences.getBoolean("key_filelist_hidden_file", this.defaultShowHiddenFiles);
            this.listAnimation = sharedPreferences.getBoolean("key_filelist_list_ani", this.defaultListAnimation);
            this.sortKey = sharedPreferences.getString("key_filelist_sort", this.defaultSortKey);
            sortOrder = sharedPreferences.getString("key_filelist_order", this.defaultSortOrder);
            folderFirst = sharedPreferences.getBoolean("key_filelist_folderfirst", this.defaultFolderFirst);
            appSortKey = sharedPreferences.getString("key_applist_sort", this.defaultAppSortKey);
            appSortOrder = sharedPreferences.getString("key_applist_order", this.defaultAppSortOrder);
            // A missing encoding falls back to utf-8 here, not to defaultZipEncoding.
            zipEncoding = sharedPreferences.getString("key_zip_encoding", "utf-8");
            pmMemoryInfoHidden = sharedPreferences.getBoolean("key_pm_memory_info_hidden", this.defaultPmMemoryInfoHidden);
            amMemoryInfoHidden = sharedPreferences.getBoolean("key_am_memory_info_hidden", this.defaultAmMemoryInfoHidden);
            tabMenuHidden = sharedPreferences.getBoolean("key_tab_menu_hidden", this.defaultTabMenuHidden);
            mediaScanOnExit = sharedPreferences.getBoolean("key_media_scan_on_exit", this.defaultMediaScanOnExit);
            tabAtOnce = sharedPreferences.getBoolean("key_tab_at_once", this.defaultTabAtOnce);
        }
    }
    
    
    /**
     * Set Home folder.
     * 
     * @param context
     *      the context
     *
     * @param filename
     *      the Home folder
     */
    public final void setHomeFolder(Context context, String filename)
    {
        // get the default shared Preference.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        // Commits first and then reads back, so the field always mirrors what is stored.
        editor.putString("key_home_folder", filename);
        editor.commit();
        
        // Load the preferences...
        homeFolder = sharedPreferences.getString("key_home_folder", "");
    }

    
    /**
     * Sets memory PanelInfo hidden flag.
     * 
     * @param context
     *      the context
     *      
     * @param hidden
     *      hidden if true. Shows otherwise.
     */
    public final void setPmMemoryInfoHidden(Context context, boolean hidden)
    {
        // get the default shared Preference.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        editor.putBoolean("key_pm_memory_info_hidden", hidden);
        editor.commit();
        
        // Load the preferences...
        this.pmMemoryInfoHidden = sharedPreferences.getBoolean("key_pm_memory_info_hidden", 
                                                        defaultPmMemoryInfoHidden);
    }

    /**
     * Returns cache folder's root.
     * 
     * @return
     *      the cache folder's root
     */
    public final String getCacheRoot()
    {
        return cacheRoot;
    }
    

    /**
     * Sets memory PanelInfo hidden flag.
     * 
     * @param context
     *      the context
     *      
     * @param hidden
     *      hidden if true. Shows otherwise.
     */
    public final void setAmMemoryInfoHidden(Context context, boolean hidden)
    {
        // get the default shared Preference.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        // Same write-then-read pattern as setPmMemoryInfoHidden, but under the application-manager
        // key.
        editor.putBoolean("key_am_memory_info_hidden", hidden);
        editor.commit();

        // Load the preferences...
        this.amMemoryInfoHidden = sharedPreferences.getBoolean("key_am_memory_info_hidden", 
                                                        defaultAmMemoryInfoHidden);
    }


    /**
     * Returns the file list view mode.
     * 
     * @return      the view mode id.
     */
    public final int getFileListView()
    {
        // Throws NumberFormatException if the stored string is not an integer. The same applies to
        // every parseInt getter below.
        return Integer.parseInt(viewMode);
    }

    
    /**
     * If returns false, the thumbnail should not be shown at all.
     * 
     * @return          true , false
     */
    public final boolean isThumbnailEnabled()
    {
        return this.showThumbnails;
    }

    
    /**
     * If returns true, the hidden files should be hidden.
     * 
     * @return          true , false
     */
    public final boolean isHideHiddenFiles()
    {
        return !this.showHiddenFiles;
    }
    
    
    /**
     * Returns sorting key.
     * 
     * @return       0 : name
     */
    public final int getSortKey()
    {
        return Integer.parseInt(sortKey);
    }
    

    /**
     * Returns sorting order.
     * 
     * @return      0 : ascendant, 1 : descendant
     */
    public final int getSortOrder()
    {
        // Any value other than 0 is treated as descending by the comparators that take this value.
        return Integer.parseInt(sortOrder);
    }
    
    /**
     * Returns TRUE to set if folder should comes first
     * 
     * @return      true if folders come first otherwise false
     */
    public final boolean isFolderFirst() {
        return folderFirst;
    }

    
    /**
     * Returns sorting key.
     * 
     * @return       0 : name
     */
    public final int getAppSortKey()
    {
        return Integer.parseInt(appSortKey);
    }
    

    /**
     * Returns sorting order.
     * 
     * @return      0 : ascendant, 1 : descendant
     */
    public final int getAppSortOrder()
    {
        return Integer.parseInt(appSortOrder);
    }
    
    /**
     * Get zip encoding..
     *
     * @return zip encoding
     */
    public final String getZipEncoding()
    {
        return zipEncoding;
    }
    
    public final boolean isPmMemoryInfoHidden()
    {
        return pmMemoryInfoHidden;
    }
    
    public final boolean isAmMemoryInfoHidden()
    {
        return amMemoryInfoHidden;
    }
    
    /**
     * 
     * @return     true , false
     */
    public final boolean isTabMenuHidden()
    {
        return tabMenuHidden;
    }
    
    public final boolean isMediaScanOnExit()
    {
        return mediaScanOnExit;
    }
    
    public final boolean isTabAtOnce()
    {
        return tabAtOnce;
    }

}

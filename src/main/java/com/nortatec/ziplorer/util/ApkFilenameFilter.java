/*
 * Filename filter that accepts an entry only if it exists on disk and its name ends in ".apk",
 * case-insensitively.
 */
package com.nortatec.ziplorer.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 
 * Accepts existing files ending with ".apk".
 * 
 *
 */
public final class ApkFilenameFilter implements FilenameFilter
{
    public final boolean accept(File file, String filename)
    {
        // Names beginning with ".." are rejected before any disk check.
        if (filename.startsWith(".."))
        {
            return false;
        }
        
        boolean isAccepted = false;

        // Joins the folder and the name with "/", e.g. "/sdcard" and "Game.APK" give
        // "/sdcard/Game.APK".
        String filetitle = new StringBuilder(String.valueOf(file.toString())).append("/").append(filename).toString();
        
        // Both tests must hold; lowercasing lets "Game.APK" pass.
        isAccepted = ((new File(filetitle)).exists() && 
                        filetitle.toLowerCase().endsWith(".apk"));
                      
        return isAccepted;
    }
}

/*
 * Locates recognition data on disk and tracks whether each language's install has finished.
 * getDataDirs supplies base directories in priority order: device storage on the device build, the
 * app files dir, then the external app dir when mounted. A language counts as present when a base
 * dir's tessdata subdirectory holds a file named with its code plus a dot. It counts as unfinished
 * while a code plus "_unfinished" marker sits in that base dir. markUnfinished and clearUnfinished
 * create and delete the marker, and the lookups treat a marked language as incomplete.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TessDataFiles {
    
    /**
     * Matches names of exactly three characters, a dot, then anything; findInstalledLanguages
     * relies on this to read the code from the first three characters.
     */
    private static FilenameFilter langFileFilter = new LangFileFilter();
    
    public static int max(int val1, int val2) {
        return Math.max(val1, val2);
    }
    
    public static String getStorageDataDir(Context context) {
        String dataDir = null;
        // Set only on the device build and only when INTERNAL_STORAGE is defined. For example,
        // "/storage" gives "/storage/data/<package>/files/"; otherwise the result is null.
        if (LanguageFlags.isDeviceBuild()) {
            String storagePath = System.getenv("INTERNAL_STORAGE");
            if (storagePath != null) {
                dataDir = withTrailingSlash(storagePath) + "data/" + context.getPackageName() + "/files/";
            }
        }
        return dataDir;
    }
    

    /**
     * List order is search order for findInstalledDir. The external path lacks a trailing slash,
     * which is harmless because resolveDirs builds File objects.
     */
    private static List getDataDirs(Context context) {
        List dirs = new ArrayList();
        String storageDataDir = null;
        if (LanguageFlags.isDeviceBuild()) {
            storageDataDir = getStorageDataDir(context);
        }
        if (storageDataDir != null) {
            dirs.add(storageDataDir);
        }
        String filesDir = context.getFilesDir().getAbsolutePath();
        dirs.add(withTrailingSlash(filesDir));
        String state = Environment.getExternalStorageState();
        // A read-only mount still counts, so data already installed there can be found.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            dirs.add(getExternalDataDir(context));
        }
        return dirs;
    }


    /**
     * Gives the tessdata subdirectory of each base directory, in the same priority order.
     */
    public static File[] getTessDataDirs(Context context) {
        List dirs = getDataDirs(context);
        List resolvedDirs = resolveDirs(dirs, "tessdata");
        return (File[])resolvedDirs.toArray(new File[0]);
    }


    /**
     * Returns the first base directory whose tessdata holds the language's files and which has no
     * unfinished marker for it, or null if none. A later directory can still win when an earlier
     * one is marked unfinished.
     */
    public static String findInstalledDir(Context context, String name) {
        List dirs = getDataDirs(context);
        List resolvedDirs = resolveDirs(dirs, null);
        Iterator it = resolvedDirs.iterator();
        while (it.hasNext()) {
            File dataDir = (File)it.next();
            if (hasTessData(dataDir, name) && !hasUnfinished(dataDir, name)) {
                return dataDir.getAbsolutePath();
            }
        }
        return null;
    }


    public static boolean hasUnfinished(File dataDir, String name) {
        return unfinishedMarker(dataDir, name).exists();
    }

    public static boolean hasUnfinished(String dataDirPath, String name) {
        File dataDir = new File(dataDirPath);
        return hasUnfinished(dataDir, name);
    }


    /**
     * The trailing dot keeps codes apart: "abc" finds "abc.dat" but not "abcd.dat". list returns
     * null when tessdata is missing or unreadable, and that counts as absent.
     */
    private static boolean hasTessData(File dataDir, String name) {
        String prefix = name + ".";
        File tessdataDir = new File(dataDir, "tessdata");
        PrefixFilenameFilter filter = new PrefixFilenameFilter(prefix);
        String[] foundFiles = tessdataDir.list(filter);
        if (foundFiles == null || foundFiles.length <= 0) {
            return false;
        }
        return true;
    }
    
    public static void markUnfinished(File dataDir, String langName) {
        try {
            // createNewFile leaves an existing marker alone, and an IOException is only printed.
            unfinishedMarker(dataDir, langName).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public static void clearUnfinished(String langDataDirPath, String langName) {
        clearUnfinished(new File(langDataDirPath), langName);
    }
    
    public static void markUnfinished(String langDataDirPath, String langName) {
        markUnfinished(new File(langDataDirPath), langName);
    }
    
    public static void clearUnfinished(File dataDir, String langName) {
        // The result of delete is ignored, so clearing an absent marker does nothing.
        unfinishedMarker(dataDir, langName).delete();
    }
    
    private static File unfinishedMarker(File dataDir, String langName) {
        return new File(dataDir, langName + "_unfinished");
    }
    
    public static List resolveDirs(List dirPaths, String subDirName) {
        List dirs = new ArrayList(dirPaths.size());
        Iterator it = dirPaths.iterator();
        while (it.hasNext()) {
            String dir = (String)it.next();
            // A null subDirName keeps each path as given.
            File file = (subDirName != null) ? new File(dir, subDirName) : new File(dir);
            dirs.add(file);
        }
        return dirs;
    }
    
    
    private static String withTrailingSlash(String path) {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }


    public static String getExternalDataDir(Context context) {
        String packageName = context.getPackageName();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        path = path + "/Android/data/" + packageName + "/files";
        return path;
    }
    
    /**
     * 0 means no files, 1 means files plus an unfinished marker, 4 means files with no marker.
     * Files with a marker give 1 even though data exists.
     */
    public static int getLangStatus(Context context, File dir, String lang) {
        int status = 0;
        if (hasTessData(dir, lang)) {
            status = 4;
            if (hasUnfinished(dir, lang)) {
                status = 1;
            }
        }
        return status;
    }
    
    public static int getLangStatus(Context context, String dirPath, String lang) {
        return getLangStatus(context, new File(dirPath), lang);
    }

    /**
     * Keeps the highest status across directories, so a finished copy (4) anywhere outranks an
     * unfinished one (1) or absence (0). internalDataDir may be null and is then skipped.
     */
    public static int getCombinedStatus(String lang, Context context, String externalDataDir, String storageDataDir, String internalDataDir) {
        int status1 = getLangStatus(context, externalDataDir, lang);
        int status2 = getLangStatus(context, storageDataDir, lang);
        int status = max(status1, status2);
        if (internalDataDir != null) {
            int status3 = getLangStatus(context, internalDataDir, lang);
            status = max(status, status3);
        }
        return status;
    }
    
    
    /**
     * Returns sorted three-char codes that have files in a tessdata directory and no unfinished
     * marker in its parent. Each directory's codes are checked against that directory's markers
     * only.
     */
    public static Set findInstalledLanguages(File... dirs) {
        Set result = new TreeSet();
        Set langs = new HashSet();
        for (int i = 0; i < dirs.length; ++i) {
            // langs is reused per directory and cleared, so each directory's codes are checked
            // only against the marker next to that directory.
            langs.clear();
            File dir = dirs[i];
            String[] files = dir.list(langFileFilter);
            if (files == null) continue;
            for (int j = 0; j < files.length; ++j) {
                String file = files[j];
                // Several files of one language collapse into one code: "abc.x" and "abc.y" both
                // yield "abc".
                String lang = file.substring(0, 3);
                langs.add(lang);
            }
            // Each dir is expected to be a tessdata directory, so markers are looked up in its
            // parent, the base directory.
            File dataDir = dir.getParentFile();
            Iterator it = langs.iterator();
            while (it.hasNext()) {
                String lang = (String)it.next();
                if (!hasUnfinished(dataDir, lang)) {
                    // The TreeSet sorts the codes and merges a code found in more than one
                    // directory.
                    result.add(lang);
                }
            }
        }
        return result;
    }
}

/*
 * Copies the files of one asset folder into the app's files location, either internal storage or
 * the external data directory when the app is installed on external storage. Assets named like
 * "name.x.000", "name.x.001" and so on are joined in index order into one file "name", and
 * "name.x.jpg" is saved as "name". Any other asset is copied under its own name. An existing
 * destination is kept unless rewrite is true.
 */
package com.jaldeno.phototextinput;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetExtractor
{
  public static void extractAssets(Context context, boolean rewrite, String topDirName, String targetDirName)
    throws IOException
  {
    byte[] buffer = new byte[8192];
    int bufferLength = buffer.length;
    String[] fileNames = context.getAssets().list(topDirName);
    logFiles(topDirName, fileNames);
    File filesLocation = getFilesLocation(context);
    if (!filesLocation.exists()) {
      filesLocation.mkdirs();
    }
    if (hasText(targetDirName)) {
      File targetDir = new File(filesLocation, targetDirName);
      targetDir.mkdirs();
    }
    // matches() must cover the whole name, so "map.x.007" is a split part but "map.x.0071" is
    // copied as an ordinary file.
    for (String name : fileNames)
      if (name.matches(".*\\.x\\.[0-9]{3}+"))
      {
        // Only the first part starts a join; later parts are written as part of that join and are
        // not copied again here.
        if (name.endsWith(".x.000"))
        {
          if (rewrite) {
            Log.d("AssetExtract", "processing " + name);
          }
          // Removing the six characters ".x.000" gives the joined file's name, so "map.x.000"
          // becomes "map".
          String destFileName = name.substring(0, name.length() - 6);
          String[] srcFileNames = findSplitParts(context, fileNames, destFileName);

          copyAsset(context, filesLocation, buffer, bufferLength, topDirName, targetDirName, destFileName, rewrite, srcFileNames);
        }
        else {
          if (rewrite)
            Log.d("AssetExtract", "skipping " + name);
        }
      }
      else if (name.endsWith(".x.jpg"))
      {
        // The six characters ".x.jpg" are removed too, so "words.x.jpg" is saved as "words".
        copyAsset(context, filesLocation, buffer, bufferLength, topDirName, targetDirName, name.substring(0, name.length() - 6), rewrite, new String[] { name });
      }
      else {
        copyAsset(context, filesLocation, buffer, bufferLength, topDirName, targetDirName, name, rewrite, new String[] { name });
      }
  }

  /**
   * Writes the listed source assets one after another into a single destination file, so the
   * output is their concatenation in array order. FileOutputStream replaces any earlier contents
   * when rewriting.
   */
  private static void copyAsset(Context context, File filesLocation, byte[] buffer, int bufferLength, String topDirName, String targetDirName, String destFileName, boolean rewrite, String[] srcFileNames)
    throws IOException
  {
    File destFile;
    if (hasText(targetDirName)) {
      File targetDir = new File(filesLocation, targetDirName);
      destFile = new File(targetDir, destFileName);
    } else {
      destFile = new File(filesLocation, destFileName);
    }
    Log.d("AssetExtract", "examining file: " + destFile.getAbsolutePath());
    if ((rewrite) || (!destFile.exists())) {
      FileOutputStream fos = new FileOutputStream(destFile);
      try {
        for (String srcFileName : srcFileNames) {
          InputStream is = context.getAssets().open(topDirName + "/" + srcFileName);
          try {
            while (true) {
              int numRead = is.read(buffer, 0, bufferLength);
              if (numRead < 0)
                break;
              fos.write(buffer, 0, numRead);
            }
          } finally {
            is.close();
          }
          Log.d("AssetExtract", "file read: " + topDirName + "/" + srcFileName);
        }
      } finally {
        fos.close();
      }
      Log.d("AssetExtract", "file written: " + destFile.getAbsolutePath());
    }
    else {
      Log.d("AssetExtract", "file already exists: " + destFile.getAbsolutePath());
    }
  }

  /**
   * Collects consecutive part names from index 000 upward and stops at the first missing index or
   * after 1000 parts. With parts 000, 001 and 003 present, only 000 and 001 are returned.
   */
  private static String[] findSplitParts(Context context, String[] fileNames, String srcFilePrefix) {
    int MAX_SPLIT_FILES = 1000;
    int INITIAL_ARRAY_SIZE = 16;
    ArrayList sourceName = new ArrayList(INITIAL_ARRAY_SIZE);
    List nameList = Arrays.asList(fileNames);
    for (int i = 0; i < MAX_SPLIT_FILES; i++) {
      String partName = srcFilePrefix + String.format(".x.%03d", i);
      if (!nameList.contains(partName)) break; sourceName.add(partName);
    }
    return (String[])sourceName.toArray(new String[0]);
  }

  public static void deleteFiles(Context context, File filesLocation, String targetDirName) throws IOException {
    File targetDir = new File(filesLocation, targetDirName);
    File[] files = targetDir.listFiles();
    for (File file : files) {
      Log.d("AssetExtract", "deleting file: " + file.getPath());
      file.delete();
    }
  }

  public static void logFiles(String topDirName, String[] fileNames) {
    String str = topDirName + " files:";
    for (String fileName : fileNames) {
      str = str + " " + fileName;
    }
    Log.d("AssetExtract", str + " (total " + fileNames.length + ")");
  }

	/** Checks for not null and not empty String.*/
  static final boolean hasText(String str) {
    return (str != null) && (str.length() > 0);
  }
	
	/** returns number of bytes.*/
  static final long getAvailableBytes(Context context, File filesLocation, String targetDirName) {
    File targetDir = new File(filesLocation, targetDirName);
    StatFs fs = new StatFs(targetDir.getAbsolutePath());
    // Block size is widened to long before multiplying, so large volumes do not overflow int.
    return (long) fs.getBlockSize() * fs.getAvailableBlocks();
  }

  /**
   * Reads the install flags, and if that throws, treats any app whose package file is not under
   * /data/app/ as installed on external storage.
   */
  public static boolean isOnExternalStorage(Context context) {
    boolean result = true;
    try {
      int installationFlags = context.getApplicationInfo().flags;
      if ((installationFlags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
        result = false;
      }
    }
    catch (Exception e) {
      String sourceDir = context.getApplicationInfo().sourceDir;
      if (sourceDir.startsWith("/data/app/")) {
        result = false;
      }
    }
    return result;
  }

  public static File getFilesLocation(Context context) {
    if (isOnExternalStorage(context)) {
      return new File(TessDataFiles.getExternalDataDir(context));
    }
    return context.getFilesDir();
  }
}

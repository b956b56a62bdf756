/*
 * Disk helpers for the module folder: a free-space check on the app's data folder, and recursive
 * emptying and removal in which deleteDir and clearDir call each other down the tree.
 */
package cn.uc.gamesdk.sa.util;

import android.os.StatFs;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil2 {

    /**
     * True when at least the given number of megabytes is free in the app's data folder, where
     * the modules are extracted.
     */
    public static boolean hasEnoughMemory(int megabytes) {
        StatFs stat = new StatFs(AppContextHolder.context.getFilesDir().getParent());
        // Needs AppContextHolder.context set first; the long factors keep large requests from
        // overflowing int, and 16384 free 4 KB blocks are exactly 64 MB.
        return stat.getAvailableBytes() >= megabytes * 1024L * 1024L;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void makeDirs(String path) {
        new File(path).mkdirs();
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static void deleteDir(String path) {
        clearDir(path);
        new File(path).delete();
    }

    /**
     * Deletes everything in the folder; the folder stays.
     */
    public static void clearDir(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                // A plain file lists as null, so deleteDir just deletes it; failed deletions are
                // ignored.
                deleteDir(file.getPath());
            }
        }
    }
}

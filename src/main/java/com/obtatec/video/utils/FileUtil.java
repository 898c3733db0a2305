package com.obtatec.video.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.obtatec.video.download.downloadserver.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * File and storage helpers.
 */
public class FileUtil {

    /** A volume needs this much free space to take downloads and cached pictures. */
    private static final long MIN_FREE_SPACE = 50L * 1024 * 1024;

    public static boolean isExist(String path) {
        return FileUtils.isExist(path);
    }

    /** Creates an empty file, and its parent folders if needed. */
    public static boolean createNullFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** true only when the folder was created now. */
    public static boolean createNewDirectory(String path) {
        File dir = new File(path);
        return !dir.exists() && dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static void renameFile(String from, String to) {
        File src = new File(from);
        if (src.exists()) {
            src.renameTo(new File(to));
        }
    }

    /**
     * The size in the given unit: 1 bytes, 2 KB, 3 MB, 4 GB, with two decimals.
     */
    public static String FormatFileSize(long bytes, int unit) {
        double size = bytes;
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return new DecimalFormat("0.00").format(size);
    }

    /** The mounted storage volumes; the primary external storage when they cannot be read. */
    public static String[] getStorageVolumePaths(Context context) {
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] paths = sm.getVolumePaths();
            if (paths != null && paths.length > 0) {
                return paths;
            }
        } catch (Throwable e) {
            LogUtil.i("FileUtil", "getStorageVolumePaths " + e);
        }
        return new String[] { Environment.getExternalStorageDirectory().getPath() };
    }

    public static boolean isSDCardSpaceEnough() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isSpaceEnoughByPath(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean isSpaceEnoughByPath(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes() > MIN_FREE_SPACE;
        } catch (Throwable e) {
            return false;
        }
    }
}

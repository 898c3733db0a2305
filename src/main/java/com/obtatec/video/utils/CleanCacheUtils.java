package com.obtatec.video.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of the picture cache shown by the "clear cache" settings row.
 */
public class CleanCacheUtils {

    public static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();

    /** The size of all files under dir, e.g. "1.5M"; "0.0M" when it does not exist. */
    public static String getDirFileSize(String dir) {
        long size = getSize(new File(dir));
        return new DecimalFormat("0.0").format(size / 1024.0 / 1024.0) + "M";
    }

    private static long getSize(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                size += getSize(c);
            }
        }
        return size;
    }
}

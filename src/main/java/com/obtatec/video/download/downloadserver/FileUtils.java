/*
 * Static file helpers for the download code. They check whether a file exists, give free space on
 * external storage in whole megabytes, check for 50 MB of headroom, and replace one file with
 * another by delete and rename.
 */
package com.obtatec.video.download.downloadserver;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class FileUtils {

    public static boolean isExist(String filePath) {
        boolean res = false;
        if (null == filePath) {
            return res;
        }

        File f = new File(filePath);

        if (null != f && f.exists()) {
            res = true;
        }
        return res;
    }

    /**
     * Looks up the long-returning StatFs methods by reflection. If either is missing, fails or
     * returns 0, the int-returning method is used instead. For example, 2,000,000 free blocks of
     * 4096 bytes give 8,192,000,000 bytes, which is 7812 MB.
     */
    public static long getSDFreeSize() {

        Method method1 = null;
        Method method2 = null;
        long blockSize = 0;
        long freeBlocks = 0;

        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        try {
            method1 = sf.getClass().getMethod("getBlockSizeLong");
            blockSize = (Long) method1.invoke(sf);

            method2 = sf.getClass().getMethod("getAvailableBlocksLong");
            freeBlocks = (Long) method2.invoke(sf);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (blockSize == 0) {
            blockSize = sf.getBlockSize();
        }
        if (freeBlocks == 0) {
            freeBlocks = sf.getAvailableBlocks();
        }

        return (freeBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * Needs strictly more than 50 MB left over: with 100 MB free, needing 49 passes and needing 50
     * fails.
     */
    public static boolean isDiskSpaceEnough(long needSizeInMillion) {

        long freeSizeInMillion = FileUtils.getSDFreeSize();
        if ((freeSizeInMillion - needSizeInMillion) > 50) {
            return true;
        }

        return false;
    }

    /**
     * The results of delete and rename are only logged, so the caller is not told if either fails.
     */
    public static void replaceOldFile(String oldFilePath, String newFilePath) {
        File oldFile = new File(oldFilePath);
        File newFile = new File(newFilePath);
        if (oldFile.exists()) {
            if (oldFile.delete()) {
                Log.i("FileUtils", "replaceOldFile delete success");
            }
        }
        if (newFile.renameTo(oldFile)) {
            Log.i("FileUtils", "replaceOldFile rename success");
        }
    }
}

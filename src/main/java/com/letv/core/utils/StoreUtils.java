/*
 * Reports whether external storage is mounted, as the bitmap cache folder choice needs.
 */
package com.letv.core.utils;

import android.os.Environment;

public class StoreUtils {

    /** 外部存储是否可写 */
    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

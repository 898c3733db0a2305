/*
 * Keeps api responses as UTF-8 text files, named by their key, in an "api" folder under the app's
 * internal cache, and picks a folder for cached bitmaps. apiFile builds the path for read, write
 * and delete and creates the folder on the way, so a null context or empty key makes each of them
 * do nothing or return null. I/O failures are printed and swallowed, never thrown.
 */
package com.letv.core.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ByteArrayOutputStream;

/**
 * Files of the api response cache and the bitmap cache folder.
 */
public class FileUtils {

    private static final String API_CACHE_DIR = "api";
    private static final String BITMAP_CACHE_DIR = "bitmap";

    private static File apiFile(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // mkdirs runs on every lookup, reads and deletes included, so the folder already exists
        // when a save opens its file.
        File dir = new File(context.getCacheDir(), API_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /** The cached text for the key, or null. */
    public static String getApiFileCache(Context context, String key) {
        File f = apiFile(context, key);
        if (f == null || !f.isFile()) {
            return null;
        }
        // The whole file is collected in 4 KB chunks before decoding, so a multi-byte character
        // split across chunks still decodes correctly.
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static void saveApiFileCache(Context context, String key, String value) {
        File f = apiFile(context, key);
        if (f == null || value == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a save replaces the old entry
            // instead of appending to it.
            out = new FileOutputStream(f);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static void deleteApiFileCache(Context context, String key) {
        File f = apiFile(context, key);
        if (f != null && f.exists()) {
            f.delete();
        }
    }

    /** 图片缓存目录（外部缓存优先） */
    public static String getBitmapCachePath(Context context) {
        // getExternalCacheDir can return null even when storage is mounted, which is why the null
        // check below falls back to internal cache in both cases.
        File base = StoreUtils.isSdcardAvailable() ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, BITMAP_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Close errors are only printed, so a failed close never hides a result already read or
     * written.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Saves the banner image of an OperationItem to local storage when it is not there yet.
 * downloadBitmap gets the target path from getBannerPicPath, which works from the item's banner
 * ID. It then opens an HTTP connection to the item's small icon URI and hands the response stream
 * to storeBitmapTemp. storeBitmapTemp writes the stream to a .tmp sibling and then renames it onto
 * the final name. A missing ID, a network error or a write error all end in false.
 */
package com.obtatec.video.utils;

import android.util.Log;

import com.obtatec.video.bean.OperationItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBitmapUtils {
    private static final String TAG = "DownloadBitmapUtils";

    public static boolean downloadBitmap(OperationItem oi) {
        if (oi == null) {
            return false;
        }
        String path = getBannerPicPath(oi);
        // A path that already exists counts as success with no network access, so each path is
        // downloaded once.
        if (FileUtil.isExist(path)) { //本地已经有图片
            return true;
        }
        if (path == null) {
            return false;
        }
        try {
            URL url = new URL(oi.getIconUriSmall());
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoInput(true);
            httpConn.connect();

            InputStream is = httpConn.getInputStream();
            return storeBitmapTemp(is, path);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d(TAG, "downloadBitmap path=" + path + ",error=" + e);
            return false;
        }
    }

    /**
     * The copy goes to the file name plus .tmp and is renamed only after the whole stream has been
     * read, so the final name never holds a half-written file. A failed mkdirs is only logged; the
     * write then fails to open and the method returns false. Both streams are closed in finally on
     * every path.
     */
    private static boolean storeBitmapTemp(InputStream input, String filename) {
        if (input == null || filename == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {

            File f = new File(filename);
            String parentName = f.getParent();
            File file = new File(parentName);
            if (!file.exists() && !file.mkdirs()) {
                Log.i(TAG, "storeBitmapTemp");
            }
            fos = new FileOutputStream(filename + ".tmp");
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = input.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            FileUtil.renameFile(filename + ".tmp", filename);
            return true;
        } catch (Throwable e) {
            Log.i(TAG, "storeBitmapTemp e " + e);
        } finally {
            try {
                input.close();
            } catch (Exception e) {
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Builds the file name as bannerId.png (ID 12 becomes 12.png) and lets FilePathUtils pick the
     * storage volume. A null item or an empty ID gives null.
     */
    public static String getBannerPicPath(OperationItem oi) {
        if (oi == null) {
            return null;
        }
        String name = oi.getBannerId();
        if (name == null || name.isEmpty()) {
            return null;
        }
        name += ".png";
        return FilePathUtils.getBannerPicPath(name);
    }
}

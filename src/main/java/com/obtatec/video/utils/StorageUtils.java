/*
 * Finds storage volumes whose paths contain "sdcard" or "emulated", keeps the mounted ones and
 * selects a path with enough free space. It also maps the fixed internal and SD paths to localized
 * labels, swapping them when the platform reports SD-card swapping on a device with two or more
 * mounted volumes. All methods are static and keep no state.
 */
package com.obtatec.video.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.obtatec.video.R;

import java.util.ArrayList;
import java.util.Iterator;

public class StorageUtils {

    public static final String TAG = "StorageUtils";
    /**
     * getSdDisplayName matches these fixed paths by exact string equality, so any other mount path
     * gets no label.
     */
    public static final String INNER_STORAGE = "/storage/sdcard0";
    public static final String INNER_STORAGE1 = "/storage/emulated/0";
    public static final String SD_CARD = "/storage/sdcard1";

    public static boolean sdMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * This counts matching volumes whether or not they are mounted, unlike getSDMountedPaths.
     */
    public static int getStorageCount(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] volumePaths = sm.getVolumePaths();
        int count = 0;
        for (String path : volumePaths) {
            if (path.contains("sdcard") || path.contains("emulated")) {
                count++;
            }
        }
        return count;
    }

    public static long getFreeSpace(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow int. For example, 1000 free
        // blocks of 4096 bytes gives 4,096,000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * Returns null when primary storage is not mounted, when there are no volumes, or when no
     * volume path matches. If paths match but none is mounted, it returns an empty list.
     */
    public static ArrayList getSDMountedPaths(Context context) {
        if (!sdMounted()) {
            Log.d(TAG, "no sd card was mounted");
            return null;
        }

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] storageVolumes = sm.getVolumeList();
        if (storageVolumes.length == 0) {
            Log.d(TAG, "count of storage volume is 0");
            return null;
        }
        ArrayList<String> paths = new ArrayList<String>();
        int index = 0;

        for (StorageVolume sv : storageVolumes) {
            String path = null;
            if (sv != null) {
                path = sv.getPath();
            } else {
                // A null volume is replaced by the data directory path. That path is kept only if
                // it contains "sdcard" or "emulated".
                path = Environment.getDataDirectory().getPath();
            }
            Log.d(TAG, "getSDMountedPaths path is:" + path);
            if (path.contains("sdcard") || path.contains("emulated")) {
                String state = sm.getVolumeState(path);
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    paths.add(path);
                }
                // index counts matching paths regardless of mount state, so a non-zero count can
                // still leave paths empty.
                index++;
            }
        }
        if (index == 0) {
            return null;
        }
        Log.d(TAG, "getSDMountedPaths mounted path is:" + paths);
        return paths;
    }

    public static String getAvailableSdPath(Context context, long size) {
        if (!sdMounted()) {
            return null;
        }
        ArrayList<String> mounted_paths = getSDMountedPaths(context);
        if(mounted_paths == null){
            return null;
        }
        Iterator<String> iter = mounted_paths.iterator();

        while (iter.hasNext()) {
            String path = iter.next();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            // The comparison is strict, so a volume with exactly size bytes free is skipped. For
            // example, size 100 with 100 bytes free moves on to the next path. The first
            // qualifying path in volume-list order wins.
            if (availableBlocks * blockSize > size) {
                return path;
            }
        }
        return null;
    }

    public static String getSdDisplayName(Context context, String path) {
        ArrayList sd_paths = StorageUtils.getSDMountedPaths(context);
        int sd_count = 0;
        if (sd_paths != null) {
            sd_count = sd_paths.size();
        }
        boolean sdcardswap = PlatformUtils.is2SDCardSwapSupport();
        Log.d(TAG, "getSdDisplayName path is:" + path + ",sdcardswap=" + sdcardswap);
        // The path must be non-null, because equals is called on it directly. Example: with two
        // mounted volumes and swapping enabled, "/storage/emulated/0" is labelled as the SD card.
        if (path.equals(StorageUtils.INNER_STORAGE) || path.equals(StorageUtils.INNER_STORAGE1)) {

            if (sd_count >= 2) {
                if (sdcardswap) {
                    return context.getString(R.string.video_storage_sdcard);
                }
                return context.getString(R.string.video_storage_inner);
            } else {
                return context.getString(R.string.video_storage_inner);
            }
        } else if (path.equals(StorageUtils.SD_CARD)) {
            // With fewer than two mounted volumes, swapping is ignored and the SD path always
            // keeps its SD-card label.
            if (sd_count >= 2) {
                if (sdcardswap) {
                    return context.getString(R.string.video_storage_inner);
                }
                return context.getString(R.string.video_storage_sdcard);
            } else {
                return context.getString(R.string.video_storage_sdcard);
            }
        }
        // Any path other than the three constants gets null, so callers need a fallback label.
        return null;

    }
}

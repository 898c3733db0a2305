/*
 * Defines the app's storage locations relative to external storage and picks which mounted volume
 * a file should live on. getBannerPicPath adds the banner folder prefix and passes the relative
 * path to getCorrectPath. getCorrectPath returns the first volume where the file already exists,
 * otherwise the volume chosen by getCorrectVolumePath. The list of volume roots is fetched once
 * from FileUtil and kept in mVolPaths for the life of the process.
 */
package com.obtatec.video.utils;

import android.os.Environment;

import com.obtatec.video.MyApplication;

public class FilePathUtils {
    
    public static final String MUSIC_DIR = "/" + Environment.DIRECTORY_MUSIC;
	public static final String VIDEO_DIR = "/" + Environment.DIRECTORY_MOVIES;

    /**
     * A relative path, not an absolute one: getWebViewPath appends it to the chosen volume root.
     */
    public static final   String WEBVIEW_DOWNLOAD_PATH = VIDEO_DIR + "/" + Environment.DIRECTORY_DOWNLOADS + "/webview/";
    public static final   String DOWNLOAD_VIDEO_PATH = Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR +"/"+ Environment.DIRECTORY_DOWNLOADS + "/download/";
    public static final String MOVIES_DIR = "/" + Environment.DIRECTORY_MOVIES;    
    public static final String MOVIES_DOWNLOADS_DIR = MOVIES_DIR + "/" + Environment.DIRECTORY_DOWNLOADS;
    /**
     * With the standard directory names this is /Movies/Download/.banner/.
     */
    public static final String BANNER_PATH = MOVIES_DOWNLOADS_DIR + "/.banner/";
    public static final String AD_PATH = Environment.getExternalStorageDirectory().getPath() + VIDEO_DIR + "/splashAd";
    public static final String AD_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + MUSIC_DIR + "/splashAd/picCache";
    
    private static String[] mVolPaths;
    
    public static String getBannerPicPath(String name) {
        String ext = BANNER_PATH + name;
        return getCorrectPath(ext);
    }
    
    /**
     * For /Movies/Download/.banner/12.png with volumes /storage/emulated/0 and /storage/sdcard1, a
     * file present only on the second volume returns that full path. If the file exists nowhere,
     * the path on the volume with enough space is returned as the target for a new download.
     * Returns null only when the volume list is null.
     */
    private static String getCorrectPath(String name) {
        String[] volPaths = getVolumePaths();
        if (volPaths == null) {
            return null;
        }
        for (int i = 0; i < volPaths.length; i++) {
            String path = volPaths[i] + name;
            if (FileUtil.isExist(path)) {
                return path;
            }
        }
        return getCorrectVolumePath() + name;  
    }
    
    private static String[] getVolumePaths() {
        if (mVolPaths == null) {
            mVolPaths = FileUtil.getStorageVolumePaths(MyApplication.getInstance());
        }
        return mVolPaths;
    }
    
    /**
     * Prefers primary external storage when FileUtil reports enough space there, then the first
     * other volume with enough space. Falls back to primary storage when none qualifies. Needs
     * getVolumePaths to return a non-null array.
     */
    public static String getCorrectVolumePath() {
        String[] volPaths = getVolumePaths();
        String extDir = Environment.getExternalStorageDirectory().getPath();
        String cur = extDir;
        if (FileUtil.isSDCardSpaceEnough()) {
            return extDir;
        }
        for (int i = 0; i < volPaths.length; i++) {
            if (!extDir.equals(volPaths[i])) {
                if (FileUtil.isSpaceEnoughByPath(volPaths[i])) {
                    return volPaths[i];
                }
            }
        }
        return cur;
    }
    public static String getWebViewPath() {
        return FilePathUtils.getCorrectVolumePath() + FilePathUtils.WEBVIEW_DOWNLOAD_PATH;
    }
}

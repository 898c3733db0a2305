package com.letv.component.upgrade.core.service;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The upgrade downloads' settings: where the apks go (external storage/<package>, or the app's
 * files when there is no external storage).
 */
public class DownLoadFunction {
    private static DownLoadFunction sInstance;

    /** The folder the host apk is downloaded to. */
    public String fileDir;
    private final DownloadConfig mConfig = new DownloadConfig();

    public static class DownloadConfig {
        /** The folder of the remote (silent) download. */
        public String downloadLocation;
    }

    private DownLoadFunction(Context context) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else {
            dir = new File(context.getFilesDir(), "upgrade");
        }
        fileDir = dir.getPath();
        mConfig.downloadLocation = fileDir;
    }

    public static synchronized DownLoadFunction getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownLoadFunction(context.getApplicationContext());
        }
        return sInstance;
    }

    public DownloadConfig getDownLoadConfig() {
        return mConfig;
    }
}

/*
 * Fixes the default download folder as letv/download under the external storage root, computed
 * once when the class loads.
 */
package com.letv.core.constant;

import android.os.Environment;

import java.io.File;

public class DownloadConstant {

    /** 默认下载目录 */
    public static final String DOWNLOAD_LOCATION_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "letv" + File.separator + "download";
}

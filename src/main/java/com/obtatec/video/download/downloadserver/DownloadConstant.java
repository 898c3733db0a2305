/*
 * Integer codes shared by the download classes: why a task was paused, why it was started, why it
 * failed, and which network a task needs.
 */
package com.obtatec.video.download.downloadserver;

public class DownloadConstant {
    
    /**
     * DownloadManager counts only PAUSE_REASON_USER as a user pause; tasks paused for any other
     * reason may be restarted on a network change.
     */
    public static final int PAUSE_REASON_NO_PAUSE = 0;
    public static final int PAUSE_REASON_USER = 1;
    public static final int PAUSE_REASON_NO_WIFI = 2;
    public static final int PAUSE_REASON_NO_NETWORK = 3;
    
    //表格按钮点击时,开始下载原因
    public static final int START_REASON_USER = 240;
    //当有wifi网络,开始下载时的原因
    public static final int START_REASON_HAS_WIFI  = 241;
    //当有网络,开始下载时的原因
    public static final int START_REASON_HAS_NET = 242;
    
    //下载失败的原因
    //网络引起的失败
    public static final int DOWNLOAD_FAIL_HTTP_EXCEPTION  = 0;
    //手机存储空间不足的失败
    public static final int DOWNLOAD_FAIL_NO_SPACE  = 1;
    //创建文件失败
    public static final int DOWNLOAD_FAIL_CREATE_FILE_FAIL = 2;
    //其他失败
    public static final int DOWNLOAD_FAIL_OTHER = 3;
    public static final int DOWNLOAD_FAIL_INVALID_FILE_PATH = 4;
    
    /**
     * Values of a task's network requirement; a non-user pause only takes effect on
     * NET_REQUIRED_WIFI tasks.
     */
    public static final int NET_REQUIRED_WIFI = 1;
    public static final int NET_REQUIRED_DATA = 2;
}

package com.letv.component.upgrade.core.service.task;

/** The upgrade downloads' common request settings. */
public class FileDownloader {
    public static String userAgent = "LetvUpgrade/1.0 (Android)";
}

/*
 * Callbacks an upgrade download reports to as it waits, starts, progresses, stops, finishes or
 * fails, each given the DownloadInfo concerned; the boolean parameters qualify stop and error.
 */
package com.letv.component.upgrade.core.service;

import com.letv.component.upgrade.bean.DownloadInfo;

/** Events of an upgrade download. */
public interface DownloadListener {
    void updateProgress(DownloadInfo downloadInfo);

    void stopDownload(DownloadInfo downloadInfo, boolean isError);

    void startDownload(DownloadInfo downloadInfo);

    void finishDownload(DownloadInfo downloadInfo);

    void errorDownload(DownloadInfo downloadInfo, boolean isUpdateDatabase);

    void waitingDownload(DownloadInfo downloadInfo);
}

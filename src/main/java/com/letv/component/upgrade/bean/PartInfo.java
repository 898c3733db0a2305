/*
 * One section row, linked by downloadId to DownloadInfo.rowId; a range with firstByte 0 and
 * lastByte 1023 spans 1024 bytes.
 */
package com.letv.component.upgrade.bean;

/** One byte range (firstByte..lastByte, inclusive) of an upgrade download. */
public class PartInfo {
    public long rowId;
    public long downloadId;
    public long firstByte;
    public long lastByte;
    public long downloaded;
    public boolean notDone;
    /**
     * Volatile so that a flag set by one thread is seen by the thread working on this section.
     */
    public volatile boolean cancelled;
    public DownloadInfo info;

    public PartInfo(long rowId, long downloadId, long firstByte, long lastByte, long downloaded, boolean notDone) {
        this.rowId = rowId;
        this.downloadId = downloadId;
        this.firstByte = firstByte;
        this.lastByte = lastByte;
        this.downloaded = downloaded;
        this.notDone = notDone;
    }
}

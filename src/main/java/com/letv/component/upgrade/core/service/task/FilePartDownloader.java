/*
 * Downloads one byte range of a remote file into its own position in a local file, resuming from
 * what that range already holds. The constructor stores the range record, the whole-download
 * record, the URL, the target file and a context. run() then loops: it takes firstByte plus
 * downloaded as the resume offset, seeks the file there, asks the server for that range with an
 * HTTP Range header, and copies the bytes while adding them to both the range's and the whole
 * download's counters. After any exception it closes what it opened and tries again from the
 * updated offset, until the stream ends, the range is complete, or the cancelled flag is set.
 */
package com.letv.component.upgrade.core.service.task;

import android.content.Context;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.PartInfo;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.utils.DebugLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The downloaded count and cancelled flag of info are read again on every pass, so code holding
 * this object can stop the copy by setting cancelled, and a new attempt picks up the count left by
 * the last one.
 */
public class FilePartDownloader implements Runnable {
    public PartInfo info;

    public DownloadInfo downloadInfo;
    private URL url;
    private Context context;
    private File file;
    private static final String TAG = "FilePartDownloader";

    public FilePartDownloader(PartInfo info, DownloadInfo downloadInfo,
            URL url, File file, Context context) {
        this.info = info;
        this.downloadInfo = downloadInfo;
        this.url = url;
        this.file = file;
        this.context = context;
    }

    public void run() {
        HttpURLConnection connection = null;
        InputStream stream = null;
        RandomAccessFile raf = null;
        boolean finish = false;
        // Each exception leads straight to a new attempt, with no count or delay; only finishing,
        // an already complete range, or cancellation ends the loop.
        while (!finish && !info.cancelled) {
            try {
                // Find out how many bytes were read for this part.
                // 找到对于每个部分读了多少个字节。
                long started = info.firstByte + info.downloaded;

                DebugLog.log(TAG, Thread.currentThread().getId()
                        + ">info.firstByte:" + info.firstByte + ",info.downloaded:"
                        + info.downloaded + ",info.lastByte:" + info.lastByte
                        + "---" + info.rowId + "___________________"
                        + file.getName() + "--" + info.rowId);
                DebugLog.log(TAG, Thread.currentThread().getId()
                        + ">info.started:" + (info.firstByte + info.downloaded)
                        + "---" + info.rowId + "_____________"
                        + file.getName() + "--" + info.rowId);
                // Open file and seek to the position from which reading should
                // resume.
                // 打开文件，查找应该继续读数据的位置。
                raf = new RandomAccessFile(file, "rw");
                // The file is reopened on every attempt, so it must seek again; for example,
                // firstByte 1000 and downloaded 250 put the pointer at 1250, the same value as
                // started.
                raf.seek(info.firstByte + info.downloaded);
                DebugLog.log(TAG, Thread.currentThread().getId()
                        + ">raf.getFilePointer after seek:"
                        + raf.getFilePointer() + "---" + info.rowId + "_____________"
                        + file.getName() + "--" + info.rowId);

                // lastByte is inclusive: with firstByte 0, lastByte 999 and downloaded 1000,
                // started is 1000, which is greater than 999, so there is nothing left to fetch.
                if (started <= info.lastByte) {
                    // Connect to the URL and open the input stream.
                    // 连接URL并打开输入流。
                    connection = (HttpURLConnection) LetvUtil.initConnection(url,
                            context);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("User-Agent",
                            FileDownloader.userAgent);
                    // Both ends of an HTTP byte range are inclusive, so this asks for exactly the
                    // bytes from started through lastByte.
                    connection.setRequestProperty("Range", "bytes=" + started + "-" + info.lastByte);
                    connection.connect();
                    stream = connection.getInputStream();

                    // Try reading this part while this part still needs to be
                    // downloaded and while the download is not cancelled.
                    // This simply loops since reading from the IO stream normally
                    // returns some bytes each call until the stream is empty.

                    byte[] bytes = new byte[1024];
                    // Starting at 0 makes the first pass write and count nothing. After that, each
                    // chunk is written on the pass after it was read, and -1 at the end of the
                    // stream leaves the loop before any write.
                    int readBytes = 0;
                    while (readBytes != -1 && !info.cancelled) {
                        raf.write(bytes, 0, readBytes);

                        // Increase the number of bytes read for this part and
                        // the whole download file.
                        info.downloaded += readBytes;
                        // The counters grow only after a write succeeds, so if the write throws,
                        // the next attempt's offset still matches the bytes actually on disk.
                        downloadInfo.incrementBytes(readBytes);

                        // Continue with the next call to read().
                        readBytes = stream.read(bytes);
                    }
                    // These closes run only on the normal path; if one of them throws, the catch
                    // block closes everything again and starts a new attempt.
                    stream.close();
                    raf.close();
                    connection.disconnect();

                    // Seems the part is finished successfully. Set info as
                    // finished.
                    if (!info.cancelled) {
                        // If cancelled was set during the copy, finish stays false and the outer
                        // loop ends through its cancelled check instead.
                        finish = true;
                    }
                } else {
                    // Nothing left to download for this part.
                    raf.close();
                    // This leaves the loop with finish still false, but because cancelled is not
                    // set, the final log still reports success.
                    break;
                }
            } catch (Exception e) {
                // Something went wrong.
                // This try-catch block is only for retrying when sh!t happens
                // (it's oh so ugly).
                try {
                    // The file pointer is logged before closing, so it can be compared with
                    // firstByte plus downloaded to see how far this attempt got.
                    if (raf != null) {
                        DebugLog.log(TAG,
                                Thread.currentThread().getId()
                                        + ">info.started in Exception:"
                                        + (info.firstByte + info.downloaded)
                                        + "---" + info.rowId + "__________"
                                        + file.getName() + "--" + info.rowId);
                        DebugLog.log(TAG, Thread.currentThread().getId()
                                + ">raf.getFilePointer in Exception:"
                                + raf.getFilePointer() + "---" + info.rowId
                                + "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"
                                + file.getName() + "--" + info.rowId);
                    }
                    if (stream != null)
                        stream.close();
                    if (connection != null)
                        connection.disconnect();
                    if (raf != null)
                        raf.close();
                } catch (Exception ex) {
                    DebugLog.log(TAG, "FilePartDownload Close Exception:"
                            + ex);
                    DebugLog.log(TAG, "FilePartDownload Close Exception:"
                            + (ex != null ? ex.getMessage() : "null")
                            + "____________"
                            + file.getName() + "--" + info.rowId);
                    // The check is on the outer exception, but the trace printed is the one thrown
                    // while closing.
                    if (e != null && DebugLog.isDebug()) {
                        ex.printStackTrace();
                    }
                }
                DebugLog.log(TAG, "FilePartDownload Exception:" + e);
                DebugLog.log(TAG, Thread.currentThread().getId() + ">FilePartDownload Exception:" + e.getClass().getSimpleName()
                        + "---" + info.rowId + "____________"
                        + file.getName() + "--" + info.rowId);
                if (e != null && DebugLog.isDebug()) {
                    e.printStackTrace();
                }
                // A cancelled part stops here; any other failure retries from the current offset.
                if (info.cancelled) {
                    break;
                }
                continue;
            }
        }
        DebugLog.log(TAG, Thread.currentThread().getId() + ">FilePartDownloader:info.cancelled:" + info.cancelled
                + ",finish:" + finish + "_____________"
                + file.getName() + "--" + info.rowId);
        // This branch runs both after a finished stream and after the break for an already
        // complete range.
        if (!info.cancelled) {
            DebugLog.log(TAG, "Thread #" + Thread.currentThread().getId()
                    + ">info.firstByte:" + info.firstByte + ",info.downloaded:"
                    + info.downloaded + ",info.lastByte:" +
                    info.lastByte + " successfully_________"
                    + file.getName() + "--" + info.rowId);
        } else {
            DebugLog.log(TAG, "Thread #" + Thread.currentThread().getId()
                    + ">info.firstByte:" + info.firstByte + ",info.downloaded:"
                    + info.downloaded + ",info.lastByte:" +
                    info.lastByte + " info.cancelled __________"
                    + file.getName() + "--" + info.rowId);
        }
    }
}

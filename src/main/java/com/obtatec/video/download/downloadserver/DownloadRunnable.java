/*
 * Runs one resumable HTTP download of a video into a ".tmp" file next to its final ".mp4" name,
 * and reports each stage through a DownloadMediatorCallback. run() checks the save directory and
 * loads the stored record by name. downloadVideo() then compares the stored total with the temp
 * file's length to finish at once, delete and restart, or ask RequestApi for the rest with a Range
 * header. The body is copied in 1 KB chunks with throttled progress, and handleDownloadResult
 * renames the temp file once the byte count equals the total, or else reports a pause or failure.
 * cancel() and pause() stop the copy only through mCancel, which the read loop checks between
 * chunks.
 */
package com.obtatec.video.download.downloadserver;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.utils.FilePathUtils;
import com.obtatec.video.utils.StatisticsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadRunnable implements Runnable {

    private static final String LOG_TAG = "DownloadAppRunnable";
    public static final int ZERO = 0;

    private Context mContext = null;
    private String mUrl = null;
    /**
     * Set by cancel() and pause() from outside run(). The copy loop checks it after each read, and
     * when it is set an unfinished download reports a pause instead of failure 3.
     */
    private boolean mCancel = false;
    /**
     * True only while run() executes. pause() reads it to decide whether to send the pause
     * callback itself or leave it to the end of the copy loop.
     */
    private boolean mIsRunning = false;
    private boolean mDownloadFail = false;
    private int mNetRequire = 1;
    private boolean mForceDownload = false;
    private String mName;
    /**
     * Chooses what pauseCallback sends: 1 means pause, 2 waiting for Wi-Fi, 3 waiting. 0 (after
     * reset) and any other value send nothing.
     */
    private int mPauseReason = 0;
    private String mSavePath = "";
    /**
     * Expected total byte count from the stored record, which onResponceCodeOK writes from a full
     * response's length. It stays 0 when no record exists.
     */
    private Long done = 0L;
    /**
     * Last percent sent to the callback, from 0 to 100. The copy loop compares new values against
     * it so that only increases are reported.
     */
    private int mProgress = 0;
    
    private DownLoadDBManager downLoadDBManager;

    private DownloadMediatorCallback mCallback;
    DownLoadInfo downLoadInfo;

    public int getProgress() {
        
        return mProgress;
    }
    
    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }

    public DownloadRunnable(Context context, DownloadRunnableConfig config,
            DownloadMediatorCallback callback, String name, String pic) {

        mContext = context;

        mUrl = config.getUrl();

        mSavePath = config.getSavePath();

        mCallback = callback;
        
        downLoadDBManager = new DownLoadDBManager(mContext);
        
        mName = name;
    }

    /**
     * Failures before the copy report reason 4 for an empty save path and 2 when the directory
     * cannot be created. Any exception here is only logged, and the finally clears mIsRunning so
     * that a later pause() reports at once.
     */
    public void run() {
        try {
            mIsRunning = true;
            // A task paused or cancelled before its thread started exits here without any further
            // callback.
            if (mCancel) {
                return;
            }

            if (TextUtils.isEmpty(mSavePath)) {
                mCallback.downloadFailed(mUrl, 4);
                return;
            }
            
            downLoadInfo = downLoadDBManager.DownLoadQuery(mName);
            if (downLoadInfo != null) {
                done = downLoadInfo.getDone();
            }

            boolean isNetAllowDownload = false;

            if (mNetRequire == 2) {

                isNetAllowDownload = true;

            } else {

                isNetAllowDownload = true;
            }

            if (isNetAllowDownload || (mForceDownload == true)) {

                // The force flag works once: it is cleared before this attempt, so a later run
                // needs it set again.
                mForceDownload = false;
                String tmpVideoName = mName + ".tmp";
                String vdieoName = mName + ".mp4";
                // For example, save path "/a" and name "clip" give "/a/clip.tmp" for the partial
                // data and "/a/clip.mp4" for the result.
                String downloadTmpPath = new StringBuffer(mSavePath).append(File.separator)
                        .append(tmpVideoName).toString();
                String videoPath = new StringBuffer(mSavePath).append(File.separator)
                        .append(vdieoName).toString();
                if (!FileUtils.isExist(mSavePath)) {
                    boolean result = new File(mSavePath).mkdirs();
                    if (!result) {
                        Log.d(LOG_TAG, "download mkdirs failed");
                        mCallback.downloadFailed(mUrl, 2);
                        return;
                    }
                }
                downloadVideo(vdieoName, videoPath, downloadTmpPath);
            } else {
                mCallback.waitingWifi(mUrl);
                mCancel = true;
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception == " + e);
        } finally {
            mIsRunning = false;
        }
    }

    private void downloadVideo(String videoName, String apkPath,
            String downloadTmpPath) {

        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection connection = null;
        long savedTotalSize = 0;
        int contentLength = 0;
        long totalSize = 0, downloadedSize = 0, rangeStart = 0;
        long refreshTime = 0;

        // If a file already exists at the final path, the task ends as finished without any
        // network request.
        if (FileUtils.isExist(apkPath)) {
            mCallback.downloadFinish(mUrl);
            return;
        }

        File file = new File(downloadTmpPath);
        savedTotalSize = done;
        mCallback.downloadPrepare(mUrl, savedTotalSize);

        // For example, a stored total of 5,000,000 and a temp file of 5,000,000 bytes match, so
        // the file is renamed without a request.
        if (checkLength(file, mUrl, savedTotalSize)) {
            handleDownloadResult(apkPath, downloadTmpPath,
                    savedTotalSize, savedTotalSize);
            return;
        }

        deleteExistFileIfNeed(file, mUrl, savedTotalSize);

        try {
            // The download resumes from whatever is on disk. A 3,000,000-byte temp file sends
            // "bytes=3000000-", while a deleted or absent file gives 0 and no Range header.
            rangeStart = file.length();
            connection = RequestApi.getInstance(mContext)
                    .requestHttpConnect(mUrl, rangeStart, false);
            int responseCode = connection.getResponseCode();

            contentLength = connection.getContentLength();
            // Only a full (200) response stores its length as the expected total. A partial
            // response leaves the stored total unchanged. A full response to a range request
            // starts the file again from its first byte.
            if (responseCode == 200) {
                onResponceCodeOK(mUrl, file, contentLength);
                rangeStart = 0;
            }

            // A partial reply carries only the remaining bytes, so 3,000,000 already held plus a
            // length of 2,000,000 gives a total of 5,000,000. After a 200 reply rangeStart is 0,
            // so the total is the length alone.
            totalSize = rangeStart + contentLength;
            Log.d(LOG_TAG, "download rangeStart: " + rangeStart + " contentLength: " + contentLength);
            mCallback.downloadStart(mUrl, totalSize);

            // Integer division gives whole megabytes, so 2,000,000 bytes counts as 1 MB. The check
            // then needs more than 50 MB free beyond that, and a length of -1 counts as 0.
            if (!FileUtils.isDiskSpaceEnough(contentLength / 1024 / 1024)) {

                mDownloadFail = true;
                mCallback.downloadFailed(mUrl, 1);
                return;
            }

            downloadedSize = rangeStart;

            is = connection.getInputStream();
            // Append mode after a partial response, so new bytes follow those already counted in
            // rangeStart; a full response overwrites the file.
            fos = new FileOutputStream(new File(downloadTmpPath), rangeStart > 0);

            byte[] buffer = new byte[1024];
            int len = -1;
            int newProgress = 0;
            boolean isProgressChange;
            long refreshTimeSpace;

            // Multiplying in long before dividing keeps the percent right: 100 * 3,000,000 /
            // 5,000,000 = 60, whereas dividing first would truncate to 0.
            mProgress = (int) (100 * rangeStart / totalSize);
            refreshTime = SystemClock.elapsedRealtime();

            mCallback.progressChange(mUrl, mProgress, rangeStart);

            while ((len = is.read(buffer)) != -1) {

                // The check sits between read and write, so the chunk just read is dropped.
                // downloadedSize then stays below the total, which sends the result down the pause
                // path.
                if (mCancel) {
                    break;
                }

                fos.write(buffer, 0, len);
                downloadedSize += len;

                newProgress = (int) (100 * downloadedSize / totalSize);

                long now = SystemClock.elapsedRealtime();
                refreshTimeSpace = now - refreshTime;

                // With an unknown length every chunk counts as a change, so reports still go out
                // on the two-second timer.
                if (newProgress > mProgress || contentLength == -1) {
                    isProgressChange = true;
                } else {
                    isProgressChange = false;
                }

                // report progress at most every two seconds
                if (isProgressChange && (refreshTimeSpace > 2000)) {
                    // mProgress, the stored progress and the timer are updated together only here,
                    // so later chunks are compared with the last value actually reported.
                    mCallback.progressChange(mUrl, newProgress, downloadedSize);
                    mProgress = newProgress;
                    downLoadDBManager.DownLoadUpdateProgress(mUrl, newProgress);
                    refreshTime = now;
                }

            }

            fos.flush();
            
            Log.d(LOG_TAG, "contentLength: " + contentLength + "  totalSize: " + totalSize + "  downloadedSize: " + downloadedSize);

            // An unknown length (-1) leaves the total unknown until the body has ended.
            if (contentLength == -1 && !mCancel) {
                totalSize = downloadedSize;
            }

            handleDownloadResult(apkPath, downloadTmpPath, totalSize,
                    downloadedSize);

        } catch (Exception e) {
            Log.d(LOG_TAG, "DownloadAppRunnable finally--" + e);
            e.printStackTrace();
            mDownloadFail = true;
            // Any exception from connecting, reading or writing reports failure reason 0. The temp
            // file keeps its bytes for the next resume.
            handleDownloadFail(ZERO);
        } finally {
            // Runs on every path, including the early return for low disk space.
            closeStreams(is, fos, connection);
            Log.d(LOG_TAG, "DownloadAppRunnable finally--");
        }
    }

    /**
     * Only an exact byte match completes the download: the temp file replaces the final path, a
     * finish event and callback are sent, and the download directory is passed to the media
     * scanner. A shorter count goes to handleNotDownloadFinish. Any Throwable in these steps is
     * only logged, with no further callback.
     */
    private void handleDownloadResult(String apkPath, String downloadTmpPath,
            long totalSize, long downloadedSize) {
        try {
            if (downloadedSize == totalSize) {
                
                StatisticsUtils.postDownloadFinishEvent(mContext);
                FileUtils.replaceOldFile(apkPath, downloadTmpPath);
                mCallback.downloadFinish(mUrl);
                MediaScannerConnection.scanFile(mContext, new String[]{FilePathUtils.DOWNLOAD_VIDEO_PATH}, null, null); 
            } else {
                handleNotDownloadFinish();
            }
        } catch (Throwable e) {
            Log.d(LOG_TAG, "handleDownloadResult e--" + e);
            e.printStackTrace();
        }
    }

    /**
     * A short count after cancel() or pause() reports according to mPauseReason. Otherwise the
     * stream ended early and failure reason 3 is sent.
     */
    private void handleNotDownloadFinish() {
        if (mCancel) {

            pauseCallback();
        } else {

            handleDownloadFail(3);
        }
    }

    private void handleDownloadFail(int failReason) {

        Log.d(LOG_TAG, "DownloadAppRunnable mDownloadFail");

        mDownloadFail = true;
        mCallback.downloadFailed(mUrl, failReason);
    }

    private void closeStreams(InputStream is, FileOutputStream fos,
            HttpURLConnection connection) {
        try {
            if (is != null) {
                is.close();
            }
            if (fos != null) {

                fos.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel callback goes out at once, even if the copy loop is still running. That loop then
     * exits through the pause path, which sends nothing more when mPauseReason is 0.
     */
    public void cancel() {

        mCancel = true;

        cancelCallback();
    }

    /**
     * Clears only the cancel flag. Unlike reset(), it keeps mDownloadFail and mPauseReason.
     */
    public void goOn() {
        mCancel = false;
    }
    
    public void start(int entryId) {
        
    }

    /**
     * When the thread is running, the pause callback is left to the copy loop's exit so it is not
     * sent twice.
     */
    public void pause(int reason) {

        mPauseReason = reason;
        mCancel = true;

        if (mIsRunning == false) {

            pauseCallback();
        }

        Log.d(LOG_TAG, "pause reason: " + reason);
    }

    private void pauseCallback() {

        if (mCallback != null) {

            if (mPauseReason == 1) {

                mCallback.downloadPause(mUrl);

            } else if (mPauseReason == 2) {

                mCallback.waitingWifi(mUrl);

            } else if (mPauseReason == 3) {

                mCallback.downloadWaiting(mUrl);
            }
        }
    }

    private void cancelCallback() {

        if (mCallback != null) {

            mCallback.downloadCancel(mUrl);
        }
    }

    /**
     * Two tasks are the same when their URLs are equal. A null task never matches.
     */
    public boolean isSameDownloadTask(DownloadRunnable task) {

        if (task == null) {

            return false;
        }

        return this.mUrl.equals(task.getUrl());
    }

    public String toString() {
        return mUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getNetRequire() {
        return mNetRequire;
    }

    public void setNetRequire(int netRequire) {
        this.mNetRequire = netRequire;
    }

    public boolean getIsRunning() {
        return mIsRunning;
    }

    public boolean getIsCancel() {
        return mCancel;
    }

    public boolean getIsDownloadFail() {

        return mDownloadFail;
    }

    public void setForceDownload(boolean forceDownload) {
        this.mForceDownload = forceDownload;
    }

    public int getPauseReason() {
        return mPauseReason;
    }

    /**
     * Leaves mProgress, done, mNetRequire and mForceDownload unchanged.
     */
    public void reset() {
        mCancel = false;
        mIsRunning = false;
        mDownloadFail = false;
        mPauseReason = 0;
    }

    /**
     * Stores the length as the expected total only when it is positive and a record was found. An
     * unknown length or a missing record leaves the stored total as it was.
     */
    private void onResponceCodeOK(String url, File file, long length) {
        if (length > 0 && downLoadInfo != null) {
            downLoadInfo.setDone(length);
            downLoadDBManager.DownLoadUpdate(downLoadInfo);

            Log.d(LOG_TAG, "onResponceCodeOK length : " + length);
        }
    }

    /**
     * For example, a temp file of 4,500,000 bytes against a stored total of 4,000,000 is deleted.
     * So is any temp file when the stored total is 0, so the request starts from byte 0.
     */
    private void deleteExistFileIfNeed(File file, String url, long totalSize) {
        if (file.exists()) {
            // case getTotal Failed,
            // delete old file directly to prevent old data interfere with the new data.
            // case old file size is large than the one expect to download, indicating it's
            // exception.
            if (ZERO == totalSize || (totalSize > 0 && file.length() > totalSize)) {
                boolean delStatus = file.delete();
                Log.d(LOG_TAG, "downloadFile is too long than total...delete:" + delStatus);
            }
        }
    }

    /**
     * Matches only when a positive stored total equals the temp file length. A total of 0 never
     * matches, so a download with no stored total goes to the network.
     */
    private boolean checkLength(File file, String url, long totalSize) {

        boolean matched = false;
        Log.d(LOG_TAG, "downloadFile saved total : " + totalSize
                + "  downloadFile downloaded : " + file.length());
        if (totalSize > 0 && file.length() == totalSize) {
            matched = true;
        }
        return matched;
    }

}

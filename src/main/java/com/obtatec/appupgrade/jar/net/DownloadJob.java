/*
 * Downloads the upgrade file described by the stored NewVersion into a local file, resuming from
 * the file's current length. It then verifies the file by MD5 and, for patch files, runs PatchJob
 * before reporting completion. run gates on the upgrade state, sets DOWNLOADING and holds a
 * partial wake lock while execute resolves the local path and repeats executeHttp until the file
 * reaches the expected size. Progress and outcomes are sent as MSG codes that handleJobMessage
 * turns into state changes and callback calls, while handleJobSyncMessage closes the stream and
 * entity. The copy loop stops when the state leaves DOWNLOADING or isCanceled is true.
 */
package com.obtatec.appupgrade.jar.net;

import android.content.Context;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.obtatec.appupgrade.jar.exception.AppUpgradeDownloadException;
import com.obtatec.appupgrade.jar.exception.AppUpgradeNetException;
import com.obtatec.appupgrade.jar.exception.AppUpgradeStrogeException;
import com.obtatec.appupgrade.jar.logic.DownloadManager;
import com.obtatec.appupgrade.jar.logic.State;
import com.obtatec.appupgrade.jar.logic.StrogeManager;
import com.obtatec.appupgrade.jar.logic.vo.NewVersion;
import com.obtatec.appupgrade.jar.storage.NewVersionPrefs;
import com.obtatec.appupgrade.jar.storage.UpgradePrefs;
import com.obtatec.appupgrade.jar.utils.CommonUtils;
import com.obtatec.appupgrade.jar.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class DownloadJob extends Job {
    private static final String TAG = "DownloadJob";
    private static final boolean DEBUG = false;
    private DownloadManager.Request mRequest;
    
    public DownloadJob(Context context, String appName, DownloadManager.Request request) {
        super(context, appName);
        this.mRequest = request;
    }

    /**
     * Only posts a pause request; handleJobMessage applies it, and only from DOWNLOADING or
     * DOWNLOAD_INTERRUPT.
     */
    public void pause() {
        sendMessage(MSG.MSG_DOWNLOAD_PAUSED);
    }
    
    @Override
    public void run() {
        final State state = mAppUpgrade.getState();
        Log.d(TAG, "@_@ start download state = " + state);
        
        // State values are ordered. Below READY_TO_DOWNLOAD means no check has finished, and
        // DOWNLOAD_COMPLETE or above means nothing is left to fetch.
        if (state.value() < State.READY_TO_DOWNLOAD.value()) {
            sendMessage(MSG.MSG_NOT_CHECK_COMPLETE);
            return;
        }
        
        if (state.value() >= State.DOWNLOAD_COMPLETE.value()) {
            sendMessage(MSG.MSG_ALREADY_DOWNLOAD_COMPLETE);
            return;
        }
        
        // Between those bounds only READY_TO_DOWNLOAD, DOWNLOAD_PAUSED and DOWNLOAD_INTERRUPT may
        // start; DOWNLOADING is logged and returns without a message.
        if (state != State.READY_TO_DOWNLOAD && state != State.DOWNLOAD_PAUSED && state != State.DOWNLOAD_INTERRUPT) {
            Log.e(TAG, "download error state = " + mAppUpgrade.getState());
            return;
        }

        // Set before the network check; when there is no network, handleJobMessage puts the state
        // back to READY_TO_DOWNLOAD.
        mAppUpgrade.setState(State.DOWNLOADING);
        sendMessage(MSG.MSG_DOWNLOADING);
        if (HttpUtils.isNetworkAvailable(mContext)) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // The tag includes the thread id. The lock keeps the CPU running for the whole execute
            // call and is released in finally, even if execute throws.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG + Thread.currentThread().getId());
            wl.acquire();
            try {  
                execute();
            } finally {
                if (wl.isHeld()) {
                    wl.release();
                }
            }
        } else {
            sendMessage(MSG.MSG_NETWORK_UNAVAILABLE);
        }
    }

    /**
     * Returns the result of the base cancel(). Whether or not that succeeded, when delete is true
     * the file at the path saved under key_download_local_filename is removed if it exists.
     */
    public boolean cancel(boolean delete) {
        boolean cancel = cancel();
        UpgradePrefs prefs = new UpgradePrefs(mContext, mPackageName);
        final String localPath = prefs.getString("key_download_local_filename", "");
        File file = new File(localPath);
        if (delete && file.exists()){
            file.delete();
        }
        return cancel;
    }
    
    private void execute(){
        Log.d(TAG, "execute download--->>>>");
        UpgradePrefs prefs = new UpgradePrefs(mContext, mPackageName);
        String filePathFromPrefs = prefs.getString("key_download_local_filename", "");
        StrogeManager strogeManager = new StrogeManager(mContext, mPackageName);
        // Runs before the path check. When the stored version is marked over the old one, the
        // previous file is removed so new bytes are not appended to it.
        deleteOldVersionFile(filePathFromPrefs);
        try {
            // A valid saved name is resolved through getLocalDir. Otherwise a new name is made in
            // the request's directory and saved, so later runs and cancel(true) use it.
            boolean isInvalidatefilePath = isInvalidateLocalFileName(filePathFromPrefs, strogeManager);
            Log.d(TAG, "invalidateLocalFileName = " + isInvalidatefilePath);
            if (!isInvalidatefilePath) {
                filePathFromPrefs = strogeManager.getLocalDir(filePathFromPrefs);
            } else {
                Log.d(TAG, "prefs localFileName isEmpty or the file path is different! localFilePath = " + filePathFromPrefs);
                filePathFromPrefs = strogeManager.getLocalFileName(mRequest.getLocalDirectory());
                prefs.setString("key_download_local_filename", filePathFromPrefs);
            }
        } catch (AppUpgradeStrogeException e) {
            Log.e(TAG, e.getMessage());
            // Storage errors end the job; any error code other than ERROR_FILE or ERROR_NO_SPACE
            // returns without a message.
            if (e.getErrorCode() == AppUpgradeStrogeException.ERROR_FILE){
                sendMessage(MSG.MSG_FILE_ERROR);
            //存储不足
            }else if (e.getErrorCode() == AppUpgradeStrogeException.ERROR_NO_SPACE){
                sendMessage(MSG.MSG_STORAGE_HAS_NO_ENOUGH_SPACE);
            }
            return;
        }
        Log.d(TAG, "download localPath = " + filePathFromPrefs);
        // Each pass either fetches again with executeHttp, resuming from the file's length, or
        // verifies and returns once the length equals the expected size. A normal return from
        // executeHttp loops back to the size check.
        while (mAppUpgrade.getState() == State.DOWNLOADING && !isCanceled()) {
            try {
                NewVersionPrefs nvPrefs = new NewVersionPrefs(mContext, mPackageName);
                NewVersion newVersion = nvPrefs.getNewVersion();
                // NewVersion is read again on every pass, so the size and MD5 come from the latest
                // stored record.
                if (!checkFileFinish(filePathFromPrefs, newVersion.getFileSize())){
                    executeHttp(filePathFromPrefs);
                    Log.d(TAG, "state:" + mAppUpgrade.getState() + ":" + isCanceled());
                } else {
                    Log.d(TAG, "file download finish!!!!");
                    if(!verifyFileByMd5(filePathFromPrefs, newVersion.getMd5())){
                        if(mRequest.isDeleFileOnVerifyError()){
                            CommonUtils.deleteDownloadFile(filePathFromPrefs);
                        }
                        sendMessage(MSG.MSG_DOWNLOAD_FILE_VERIFY_ERROR);
                    } else {
                        Log.d(TAG, "verify file success!!!");
                        HttpUtils.uploadLog(mContext, 11100);
                        downloadCompleteOperate(newVersion);
                    }
                    return;
                }
            } catch (IOException e) {
                if (mAppUpgrade.getState() == State.DOWNLOAD_INTERRUPT){
                    sendMessage(MSG.MSG_DOWNLOAD_INTERRUPT);
                }
                // Breaking here and leaving through the while condition end the loop the same way,
                // since both need the state to be other than DOWNLOADING; while the state stays
                // DOWNLOADING, the failed fetch is retried.
                if (!DownloadManager.isSupportNetType(mContext, mRequest)
                        && mAppUpgrade.getState() != State.DOWNLOADING) {
                  break;
                }
            } catch (AppUpgradeNetException e) {
                if (mAppUpgrade.getState() == State.DOWNLOAD_INTERRUPT){
                    sendMessage(MSG.MSG_DOWNLOAD_INTERRUPT);
                }
                if (!DownloadManager.isSupportNetType(mContext, mRequest)
                        && mAppUpgrade.getState() != State.DOWNLOADING) {
                  break;
                }
            }
        }
    }

    private boolean verifyFileByMd5(String filefullpath, String md5){
        return CommonUtils.verifyFileByMd5(filefullpath, md5);
    }
    
    private void deleteOldVersionFile(String localPath){
        NewVersionPrefs nvPrefs = new NewVersionPrefs(mContext, mPackageName);
        NewVersion newVersion = nvPrefs.getNewVersion();
        Log.d(TAG, "deleteOldVersionFile(" + localPath + ") isOverOld = " 
                + newVersion.isOverOld()  + " isEmpty = " + TextUtils.isEmpty(localPath));
        if (newVersion.isOverOld() && !TextUtils.isEmpty(localPath)){//老版本则删除此文件
            File file = new File(localPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    /**
     * Returns true, meaning a new local name is needed, when no name is saved, when the stored
     * version is over the old one, or when the saved name's path differs from the request
     * directory. Example: a request path "/sdcard/dl/" is trimmed to "/sdcard/dl" before it is
     * compared with getLocalPath, so a trailing separator alone does not force a new name. An
     * empty request directory skips the directory comparison.
     */
    private boolean isInvalidateLocalFileName(String localFileNameFromPrefs, StrogeManager strogeManager){
        String localpath = "";
        
        boolean isEmptyLocalFilenameFromPrefs = TextUtils.isEmpty(localFileNameFromPrefs);
        if(!isEmptyLocalFilenameFromPrefs){
            localpath = strogeManager.getLocalPath(localFileNameFromPrefs);
        }
        
        String requestPath = mRequest.getLocalDirectory();
        if(!TextUtils.isEmpty(requestPath) && requestPath.endsWith(File.separator)){
            requestPath = requestPath.substring(0, requestPath.lastIndexOf(File.separator));
        }
        Log.d(TAG, "localPath = " + localpath + " requestPath = " + requestPath);
        
        boolean unequalDownloadDir = false;
        if(!TextUtils.isEmpty(requestPath) && !isEmptyLocalFilenameFromPrefs && !requestPath.equals(localpath)){
            unequalDownloadDir = true;
        }
        
        NewVersionPrefs nvPrefs = new NewVersionPrefs(mContext, mPackageName);
        NewVersion newVersion = nvPrefs.getNewVersion();
        
        Log.d(TAG, "isInvalidateLocalFileName() emptyLocal = " + isEmptyLocalFilenameFromPrefs 
                + " unequalDownloadDir = " + unequalDownloadDir + " isOverOld = " + newVersion.isOverOld());
        if (isEmptyLocalFilenameFromPrefs || unequalDownloadDir || newVersion.isOverOld()){
            return true;
        } else {
            return false;
        }
    }
    
    //下载完成执行patch后续操作
    private void downloadCompleteOperate(NewVersion newVersion) {
        // Non-patch downloads complete at once. Patch downloads call PatchJob.run directly on this
        // thread and map its result code to a message, so completion is reported only after the
        // patch step; result codes not listed send nothing.
        if (!newVersion.isPatchFile()) {
            sendMessage(MSG.MSG_DOWNLOAD_COMPLETE);
        } else {
            PatchJob patchJob = new PatchJob(mContext, mPackageName, new PatchJob.PatchListener() {
                @Override
                public void onPatchResult(int result) {
                    switch (result) {
                        case 200:
                            sendMessage(MSG.MSG_DOWNLOAD_COMPLETE);
                            break;
                        case 201:
                        case 202:
                        case 205:
                            sendMessage(MSG.MSG_FILE_ERROR);
                            break;
                        case 203:
                            Log.e(TAG, "PATCH_FAILED_NO_SDCARD");
                            sendMessage(MSG.MSG_FILE_ERROR);
                            break;
                        case 204:
                            Log.e(TAG, "PATCH_FAILED_SPACE_NOT_ENOUGH");
                            sendMessage(MSG.MSG_STORAGE_HAS_NO_ENOUGH_SPACE);
                            break;
                    }
                }
            });
            patchJob.run();
        }
    }
    
    /**
     * Makes one request from the current file length to the expected size and appends what
     * arrives. Example: with 40000 of 100000 bytes on disk, downloadApk gets 40000 and 100000, and
     * each buffer then sends progress with arg1 as bytes so far and arg2 as the total.
     */
    private void executeHttp(String localPath) throws AppUpgradeNetException, IOException{
        InputStream in = null;
        FileOutputStream stream = null;
        HttpEntity entity = null;
        NewVersionPrefs nvPrefs = new NewVersionPrefs(mContext, mPackageName);
        NewVersion newVersion = nvPrefs.getNewVersion();
        
        try {
            File file = new File(localPath);
            int downLoadSpots = (int) file.length();//获取已下载字节数
            if (downLoadSpots == 0) {//如果已下载字节为0，则上传日志
                HttpUtils.uploadLog(mContext, 12100);
            }
            int fileSize = (int) newVersion.getFileSize();// 总共字节
                    
            // Turns off persistent connections for java.net HTTP connections across the whole
            // process before each request.
            System.setProperty("http.keepAlive", "false");
            entity = HttpUtils.downloadApk(mContext, newVersion.getStrUrl(), downLoadSpots, fileSize);//downLoadSpots位置开始下载
            String contentType = entity.getContentType() != null ? entity.getContentType().getValue() : null;
            Log.d(TAG, "s = " + contentType);
            // An HTML or XML reply, such as an error page, is never written to the file: the state
            // goes back to READY_TO_DOWNLOAD and a file error is reported. A null type, or a type
            // such as application/octet-stream, is accepted.
            if(contentType != null && !contentType.equals("application/vnd.android.package-archive") && (contentType.contains("text/html") || contentType.contains("text/xml"))){
                mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                sendMessage(MSG.MSG_FILE_ERROR);
                return;
            }
            
            byte buffer[] = new byte[1024 * 16];
            int offset = 0;
            // Opened in append mode, so resumed bytes follow the ones already on disk.
            stream = new FileOutputStream(file, true);
            in = entity.getContent();
            BufferedInputStream bis = new BufferedInputStream(in);
            while ((offset = bis.read(buffer, 0, 1024 * 16)) != -1) {
                
                // Checked after each read and before the write, so a pause, interrupt or cancel
                // drops the buffer just read; the exception is caught below, and execute then
                // re-evaluates its loop.
                if (!checkDownloadState() || isCanceled()) {
                    throw new AppUpgradeDownloadException("state error or job is canceled");
                }
                
                if (!file.exists()) {// 如果文件被删除，则取消任务
                    sendMessage(MSG.MSG_FILE_ERROR);
                    throw new AppUpgradeDownloadException("file deleted when downloading");
                }

                stream.write(buffer, 0, offset);
                downLoadSpots += offset;
                final Message msg = obtainMessage(MSG.MSG_DOWNLOAD_PROGRESS);
                msg.arg1 = downLoadSpots;
                msg.arg2 = fileSize;
                sendMessage(msg);
            }
            
        } catch (AppUpgradeDownloadException e) {
            // Only this stop signal is swallowed here; IOException and AppUpgradeNetException
            // reach execute after the finally block runs.
            Log.e(TAG, e.getMessage());
        } finally {
            // The output is closed first, so the appended bytes are in the file before the next
            // size check; input and entity are closed through the sync messages that
            // handleJobSyncMessage handles.
            if (stream != null) {
                stream.flush();
                stream.close();
            }
            
            final Message m = obtainSyncMessage(MSG.MSG_IO_CLOSE);
            m.obj = in;
            sendSyncMessage(m);
            
            final Message msg = obtainMessage(MSG.MSG_ENTITY_STREAMING_CLOSE);
            msg.obj = entity;
            sendSyncMessage(msg);
        
        }
    }
    
    /**
     * Returns false for any state other than DOWNLOADING, and also reports an interrupt when the
     * state is DOWNLOAD_INTERRUPT.
     */
    private boolean checkDownloadState() {
        final State currentState = mAppUpgrade.getState();
        if (currentState != State.DOWNLOADING) {
            if(currentState == State.DOWNLOAD_INTERRUPT){
                sendMessage(MSG.MSG_DOWNLOAD_INTERRUPT);
            }
            Log.e(TAG, "checkDownloadState state = " + currentState);
            return false;
        }
        
        return true;
    }
    
    /**
     * Compares an existing local file with the expected size and deletes it when it cannot be
     * resumed. Example with fileSize 1000: 1000 bytes returns true; 600 returns false, so the
     * fetch resumes; 1200 deletes the file and returns false. An expected size of 0 or less
     * deletes any existing file.
     */
    private boolean checkFileFinish(String filename, long fileSize) {
        boolean isfileFinished = false;
        final File file = new File(filename);
        if (file.exists()) {
            int filesize = (int) file.length();
            if (fileSize <= 0) {
                file.delete();
            } else if (filesize > fileSize) {
                file.delete();
            } else if (filesize == fileSize) {
                isfileFinished = true;
            }
        }
        return isfileFinished;
    }
    
    private static final class MSG {
        static final int MSG_DOWNLOAD_COMPLETE = 100 + 4;    
        static final int MSG_NOT_CHECK_COMPLETE         = 100 + 1;  
        static final int MSG_ALREADY_DOWNLOADING        = 100 + 2;  
        static final int MSG_NETWORK_UNAVAILABLE        = 100 + 3;  
        static final int MSG_FILE_ERROR                 = 100 + 5;
        static final int MSG_ALREADY_DOWNLOAD_COMPLETE  = 100 + 6;
        static final int MSG_DOWNLOAD_PAUSED            = 100 + 7;//当用户暂停下载时使用此状态
        static final int MSG_DOWNLOAD_INTERRUPT         = 100 + 8;//非正常断开
        static final int MSG_DOWNLOAD_PROGRESS          = 100 + 9;
        static final int MSG_DOWNLOADING                = 100 + 10;
        static final int MSG_STORAGE_HAS_NO_ENOUGH_SPACE= 100 + 11;
        static final int MSG_IO_CLOSE                   = 100 + 12;
        static final int MSG_ENTITY_STREAMING_CLOSE     = 100 + 13;
        static final int MSG_DOWNLOAD_FILE_VERIFY_ERROR = 100 + 14;
    }
    
    /**
     * cb may be null, so every callback call below is guarded.
     */
    @Override
    void handleJobMessage(Message msg) {
        final DownloadManager.DownloadCallBack cb = mRequest.getCallBack();
        switch (msg.what) {
            case MSG.MSG_NOT_CHECK_COMPLETE:
                if (cb != null)
                    cb.onError(3001);
                break;
            case MSG.MSG_ALREADY_DOWNLOADING:
                if (cb != null)
                    cb.onError(3002);
                break;
            case MSG.MSG_NETWORK_UNAVAILABLE:
                mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                if (cb != null)
                    cb.onError(1001);
                break;
            case MSG.MSG_DOWNLOAD_COMPLETE:// 成功下载完成
                // Applied only while the state is still DOWNLOADING, so a download that was paused
                // or interrupted in the meantime gets no completion event.
                if (mAppUpgrade.getState() == State.DOWNLOADING) {
                    mAppUpgrade.setState(State.DOWNLOAD_COMPLETE);
                    if (cb != null)
                        cb.onEvent(DownloadManager.EventType.DOWNLOAD_COMPLETE);
                }
                break;
            case MSG.MSG_ALREADY_DOWNLOAD_COMPLETE:
                // Sent when run finds the state at DOWNLOAD_COMPLETE or later; the state is left
                // as it is.
                if (cb != null)
                    cb.onEvent(DownloadManager.EventType.DOWNLOAD_COMPLETE);
                break;
            case MSG.MSG_FILE_ERROR:// 文件发生错误
                // File, network, storage and verify errors reset the state to READY_TO_DOWNLOAD,
                // so run accepts a new attempt.
                mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                if (cb != null)
                    cb.onError(3003);
                break;
            case MSG.MSG_DOWNLOAD_PAUSED:
                if (mAppUpgrade.getState() == State.DOWNLOADING 
                        || mAppUpgrade.getState() == State.DOWNLOAD_INTERRUPT) {
                    mAppUpgrade.setState(State.DOWNLOAD_PAUSED);
                    if (cb != null)
                        cb.onEvent(DownloadManager.EventType.DOWNLOAD_PAUSED);
                }
                break;
            case MSG.MSG_DOWNLOAD_INTERRUPT:
                if (cb != null)
                    cb.onEvent(DownloadManager.EventType.DOWNLOAD_INTERRUPT);
                break;
            case MSG.MSG_DOWNLOAD_PROGRESS:
                if (cb != null){
                    int fileSize = msg.arg2;
                    int downLoadSpots = msg.arg1;
                    // The callback takes the total first, then the bytes so far, the reverse of
                    // the message's arg1 and arg2.
                    cb.onDownloading(fileSize, downLoadSpots);
                }
                break;
            case MSG.MSG_DOWNLOADING:
                if (cb != null)
                    cb.onEvent(DownloadManager.EventType.DOWNLOADING);
                break;
            case MSG.MSG_STORAGE_HAS_NO_ENOUGH_SPACE:
                mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                if (cb != null)
                    cb.onError(1003);
                break;
            case MSG.MSG_DOWNLOAD_FILE_VERIFY_ERROR:
                if (cb != null)
                    cb.onError(3006);
                mAppUpgrade.setState(State.READY_TO_DOWNLOAD);
                break;
        }
        
    }
    
    /**
     * Closes the resources handed over by executeHttp's finally block; a null stream is skipped,
     * and close errors are only printed.
     */
    @Override
    protected void handleJobSyncMessage(Message msg) {
        switch (msg.what) {
            case MSG.MSG_IO_CLOSE:
                InputStream in = (InputStream) msg.obj;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MSG.MSG_ENTITY_STREAMING_CLOSE:
                HttpEntity entity = (HttpEntity) msg.obj;
                consume(entity);
                break;
        }
    }
}

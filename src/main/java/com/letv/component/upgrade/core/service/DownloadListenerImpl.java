/*
 * Turns each download lifecycle callback into an Android Message whose what code names the event
 * and whose obj carries the DownloadInfo. It posts that Message to the Handler given at
 * construction, which then handles the event on its own thread.
 */
package com.letv.component.upgrade.core.service;

import android.os.Handler;
import android.os.Message;

import com.letv.component.upgrade.bean.DownloadInfo;

/**
 * 下载监听器实现类
 */
public class DownloadListenerImpl implements DownloadListener {

    private Handler handler = null;

    public DownloadListenerImpl(Handler handler) {
        this.handler = handler;
    }
    @Override
    public void updateProgress(DownloadInfo downloadInfo) {
        sendMsg(downloadInfo, 11);
    }

    @Override
    public void stopDownload(DownloadInfo downloadInfo, boolean isError) {
        // Stop and error both send code 12, so a receiver cannot tell them apart, and isError is
        // not passed on.
        sendMsg(downloadInfo, 12);
    }

    @Override
    public void startDownload(DownloadInfo downloadInfo) {
        sendMsg(downloadInfo, 15);
    }

    @Override
    public void finishDownload(DownloadInfo downloadInfo) {
        sendMsg(downloadInfo, 13);
    }

    @Override
    public void errorDownload(DownloadInfo downloadInfo, boolean isUpdateDatabase) {
        // isUpdateDatabase is likewise not passed on.
        sendMsg(downloadInfo, 12);
    }

    @Override
    public void waitingDownload(DownloadInfo downloadInfo) {
        sendMsg(downloadInfo, 14);
    }

    public void sendMsg(DownloadInfo obj, int what) {
        // 根据下载任务 发送相应消息
        Message message = Message.obtain();
        message.obj = obj;
        message.what = what;
        // With a null handler, the event is silently dropped.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}

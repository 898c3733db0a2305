/*
 * Events a download reports, each keyed by URL; DownloadManager implements it to receive events
 * from its runnables and forwards every call to registered implementations.
 */
package com.obtatec.video.download.downloadserver;

public interface DownloadMediatorCallback {
	
	public void downloadPrepare(String url, long totalSize);
	
	public void downloadWaiting(String url);

	public void downloadStart(String url, long currentSize);

	public void progressChange(String url, int currentProgress, long totalSize);

	public void downloadFinish(String url);

	public void downloadFailed(String url, int errorCode);

	public void downloadCancel(String url);

	public void downloadPause(String url);

	public void waitingWifi(String url);

	
}

/*
 * Carries one download record between the download database and DownloadManager: URL, bytes done,
 * a numeric state, progress, video name, picture and id, plus a display text for the state.
 * DownloadManager builds one with zero bytes, state 1 and progress 0 when the database has no row
 * for a video name, and skips a video whose stored state is 2.
 */
package com.obtatec.video.download.downloadserver;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;

public class DownLoadInfo {
	private String path;
	// 下载状态
	private String state = MyApplication.getInstance().getString(R.string.download_wait);

	// 已经下载完文件大小
	private Long done;
	/**
	 * Numeric state kept in the database; DownloadManager writes 1 for a new record and 2 once
	 * downloadFinish fires for the URL.
	 */
	private int mDownLoadState;
	private int mProgress;
	private long mVid;
	private String mVideoPic;
	private String mVideoName;
	/**
	 * Every constructor fills the state text from the application's string resources, so
	 * MyApplication.getInstance() must already return a live application; this one leaves the
	 * other reference fields null and the numbers zero.
	 */
	public DownLoadInfo() {
		super();
	}

	/**
	 * Sets every field except the state text, which keeps its resource default.
	 */
	public DownLoadInfo(String path, Long done, int download_state, int progress, String video_name, String video_pic, long vid) {
		this.path = path;
		this.done = done;
		this.mDownLoadState = download_state;
		this.mProgress = progress;
		this.mVideoPic = video_pic;
		this.mVideoName= video_name;
		setVid(vid);
	}


	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getDone() {
		return done;
	}

	public void setDone(Long done) {
		this.done = done;
	}

	public int getDownLoadState() {
		return mDownLoadState;
	}

	public void setDownLoadState(int mDownLoadState) {
		this.mDownLoadState = mDownLoadState;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int mProgress) {
		this.mProgress = mProgress;
	}

	public String getVideoPic() {
		return mVideoPic;
	}

	public void setVideoPic(String mVideoPic) {
		this.mVideoPic = mVideoPic;
	}

	public String getVideoName() {
		return mVideoName;
	}

	public void setVideoName(String mVideoName) {
		this.mVideoName = mVideoName;
	}

	public long getVid() {
		return mVid;
	}

	public void setVid(long mVid) {
		this.mVid = mVid;
	}


}

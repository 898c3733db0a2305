package com.letv.core.bean;

/**
 * These fields shadow whatever VideoBean holds, so the overridden accessors below read and write
 * only this class's copies.
 */
public class IVideo extends VideoBean {

    /**
     * 视频ID
     */
    private long mVid;

    /**
     * 视频Title。
     */
    private String mTitle;

    /**
     * 播放总时长。
     */
    private long mTotalTime;

    /**
     * 播放当前位置。
     */
    private long mCurrentTime;

    /**
     * 离线下载URL
     */
    private String mDownloadUrl;

    /**
     * 离线下载filePath
     */
    private String mFilePath;

    /**
     * 视频ID的get方法。
     * 
     * @return 视频ID
     */
    public long getmVid() {
        // Returns 0 until setmVid is called, since the field is a primitive long.
        return mVid;
    }

    /**
     * 视频ID的set方法。
     * 
     * @param mVid
     */
    public void setmVid(long mVid) {
        this.mVid = mVid;
    }

    /**
     * 视频Title的get方法。
     * 
     * @return 视频Title
     */
    public String getmTitle() {
        return mTitle;
    }

    /**
     * 视频Title的set方法。
     * 
     * @param mTitle
     */
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * mTotalTime get。
     * 
     * @return 播放总时长。
     */
    @Override
    public long getmTotalTime() {
        return mTotalTime;
    }

    /**
     * mTotalTime set。
     * 
     * @param mTotalTime
     *            播放总时长。
     */
    @Override
    public void setmTotalTime(long mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    /**
     * mCurrentTime get。
     * 
     * @return 播放当前位置。
     */
    @Override
    public long getmCurrentTime() {
        return mCurrentTime;
    }

    /**
     * mCurrentTime set。
     * 
     * @param mCurrentTime
     *            播放当前位置。
     */
    @Override
    public void setmCurrentTime(long mCurrentTime) {
        // No range check is made: a position below zero or beyond mTotalTime is stored as given.
        this.mCurrentTime = mCurrentTime;
    }

    /**
     * 离线下载URL
     * 
     * @return mDownloadUrl
     */
    @Override
    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * 离线下载URL
     * 
     * @param mDownloadUrl
     */
    @Override
    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    /**
     * 设置离线下载的路径
     * 
     * @param mFilePath
     */
    public void setmFilePath(String mFilePath) {
        // Unlike the download URL, the file path accessors are not overrides and exist only on
        // this class.
        this.mFilePath = mFilePath;
    }

    /**
     * 获取离线下载的路径
     * 
     * @return String mFilePath
     */
    public String getmFilePath() {
        return mFilePath;
    }
}

/*
 * Holds the URL and save directory that a DownloadRunnable copies in its constructor. Setter calls
 * made later do not reach a runnable that is already built.
 */
package com.obtatec.video.download.downloadserver;

public class DownloadRunnableConfig {

    private String mSavePath = "";
    private String mUrl = null;
    private int mId;
    
    public DownloadRunnableConfig(String url, String savePath) {

        this.mUrl = url;
        this.mSavePath = savePath;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String mSavePath) {

        this.mSavePath = mSavePath;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

}

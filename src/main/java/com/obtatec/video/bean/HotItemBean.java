/*
 * Plain holder of public String fields with no getters or checks; each field stays null until
 * assigned.
 */
package com.obtatec.video.bean;

public class HotItemBean {
    public String mCatetoryName;

    public String mCatetoryId;

    public String mVideoId;

    public String mAlbumId;

    public String mSubName;

    public String mTargetName;

    public String mPicUrlH;

    public String mPicUrlW;

    public String mRightCorner;
}

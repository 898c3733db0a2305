/*
 * Plain holder of one online video's data: public String and int fields with no methods or checks,
 * so callers set and read them directly; the int fields stay zero until assigned.
 */
package com.obtatec.video.search;

public class OnlineVideoInfo {
	public String mHtml5Url;
	public String mHtml5PlayUrl;
	public String mPlayUrl;
	public String mPicUrl_h;
	public String mPicUrl_w;
	public String mPosterPicUrl_h;
	public String mPosterPicUrl_w;
	public String mAlbumName;
	public String mAlbumStatus;
	public String mScore;
	public String mDesc;
	public String mSourceId;
	public String mTvYear;
	public String mTvIds;
	public String mCredisList_name;
	public String mCreatedTime;
	public int mPlayCount;
	public String mContentType;
	public String mSets;
	public int mAlbumId;
	public String mFocus;
	public int mCategoryId;
}

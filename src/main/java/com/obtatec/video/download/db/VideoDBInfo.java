/*
 * Mutable holder for one video_info row. The constructor's seven parameters follow the same order
 * as the SELECT columns the manager reads, so a cursor row maps straight in by index 0 to 6.
 * Getters and setters do no checks, and the manager passes the values to SQL as they are.
 */
package com.obtatec.video.download.db;

/**
* Description: Define VideoInfo data object
*/
public class VideoDBInfo {
    private String mVideoName; // video name
	/**
	 * Kept as a String although the table column is integer; the manager binds it as text and
	 * reads it back with getString.
	 */
	private String mVideoAlbumId ; // video album id
	/**
	 * Stored in the video_vid column, and placed directly into the SQL text when a row is updated.
	 */
	private long mVideoId ;
	/**
	 * Placed directly into VideoInfoUpdate's SQL text as a quoted literal and stored as an integer
	 * through column affinity.
	 */
	private long mVideoPlayTime ;
    /**
     * Half of the table key together with the album id; the manager's list queries pick rows by
     * this value.
     */
    private int mFromState; // which state will be included
	private String mVideoPic ; // video picture
	/**
	 * Written only on insert; the manager's update statement leaves the stored duration unchanged.
	 */
	private long mDuration ; // video duration
	
	/**
	 * constructor
	 * @param videoname
	 * @param videoalbumid
	 * @param videoid
	 * @param videoplaytime
	 * @param fromstate
	 * @param videoPic
	 * @param duration
	 */
	
	public VideoDBInfo(String videoname,String videoalbumid,long videoid,long videoplaytime,int fromstate,String videoPic,long duration){
		// Values are stored as given, with no null or range checks.
		this.mVideoName = videoname;
		this.mVideoAlbumId = videoalbumid;
		this.mVideoId = videoid;
		this.mVideoPlayTime = videoplaytime;
		this.mFromState = fromstate;
		this.mVideoPic = videoPic;
		this.mDuration = duration;
	}
	public String getVideoName() {
		return mVideoName;
	}
	public void setVideoName(String mVideoName) {
		this.mVideoName = mVideoName;
	}
	public String getVideoAlbumId() {
		return mVideoAlbumId;
	}
	public void setVideoAlbumId(String mVideoAlbumId) {
		this.mVideoAlbumId = mVideoAlbumId;
	}
	public long getVideoId() {
		return mVideoId;
	}
	public void setVideoId(long mVideoId) {
		this.mVideoId = mVideoId;
	}
	public long getVideoPlayTime() {
		return mVideoPlayTime;
	}
	public void setVideoPlayTime(long mVideoPlayTime) {
		this.mVideoPlayTime = mVideoPlayTime;
	}
	public int getFromState() {
		return mFromState;
	}
	public void setFromState(int mFromState) {
		this.mFromState = mFromState;
	}
	public String getVideoPic() {
		return mVideoPic;
	}
	public void setVideoPic(String mVideoPic) {
		this.mVideoPic = mVideoPic;
	}
	public long getDuration() {
		return mDuration;
	}
	public void setDuration(long mDuration) {
		this.mDuration = mDuration;
	}
	
}

/*
 * Plain mutable record for one video: the first group of fields is filled from a favorites row by
 * IqiyiCollectActivity, the second holds playback and local-file details. Serializable lets it
 * travel inside an Intent or Bundle.
 */
package com.obtatec.video;

import java.io.Serializable;

public class IqiyiInfo implements Serializable {

	/**----------------------favor info-------------------*/
	public String mIQiyiAlbumid;
	public String mIQiyitvid;
	public String mIQiyiFavorVideoDuration;
	public String mIQiyiAlbumName;
	public String mIQiyiVideoName;
	public String mIQiyiImgUrl;
	public long   MIQIyiFavorAddTime;
	public int	  mIQiyiChannelId;
	/**----------------------play info-------------------*/
	public int 	  mIQiyiVideoStatus;
	public int	  mIQiyiStreamType;
	public String mIQiyiPlayedVideoId;
	public String mIQiyiPlayedTvYear;
	public String mIQiyiPlayedNextVideoUrl;
	public int    mIQiyiPlayedNextTvId;
	public String mIQiyiPlayedVideoImageUrl;
	public long   mIQiyiPlayedPlayTime;
	public long   mIQiyiPlayedVideoDuration;
	public String mIQiyiDescription;
	public String mIQiyiFileDir;
	public String mIQiyiFileName;
	public long   mIQiyiFilleSize;
	public long   mIQiyiVideoDuration;
	public float  mIQiyiPlayProgress;
	
}

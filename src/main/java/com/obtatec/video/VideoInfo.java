/*
 * Serializable holder for one video's id, name, size, type, duration, last position, paths and
 * modify date; the thumbnail Bitmap is transient, so serialization drops it.
 */
package com.obtatec.video;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public int mVideoId;
    public String mVideoName;
    public String mVideoSize;
    public String mVideoMimeType;
    public long mVideoDuration;
    public String mVideoLastPos;
    public String mVideoNewest;
    public String mPlayPath;
    public String mVideoPath;
    public Long mModifyDate;
    public transient Bitmap mVideoBitmap;
}

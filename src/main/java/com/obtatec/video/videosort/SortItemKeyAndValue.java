/*
 * Holds one key/value pair of a child filter option; the sort screen appends each pair to its
 * filter string as "&key=value", key first.
 */
package com.obtatec.video.videosort;

public class SortItemKeyAndValue
{

   
    private String mVideoChildValue;
    private String mVideoChildKey;
    public String getVideoChildValue()
    {
        return mVideoChildValue;
    }
    public void setVideoChildValue(String mVideoChildValue)
    {
        this.mVideoChildValue = mVideoChildValue;
    }
    public String getVideoChildKey()
    {
        return mVideoChildKey;
    }
    public void setVideoChildKey(String mVideoChildKey)
    {
        this.mVideoChildKey = mVideoChildKey;
    }
    
}

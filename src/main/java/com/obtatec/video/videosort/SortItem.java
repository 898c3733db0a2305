/*
 * Holds one selectable child option of a filter group: its display tag, a video type string that
 * the sort screen parses as an integer, and key/value pairs that screen joins into an "&key=value"
 * filter string.
 */
package com.obtatec.video.videosort;

import java.util.List;

public class SortItem
{

    private String mVideoChildTag;
    private String mVideoType;
    private List<SortItemKeyAndValue> mList;


    public void setVideoChildTag(String videochildtag)
    {
        mVideoChildTag = videochildtag;
    }

    public String getVideoChildTag()
    {
        return mVideoChildTag;
    }

    public String getVideoType()
    {
        return mVideoType;
    }

    public void setVideoType(String mVideoType)
    {
        this.mVideoType = mVideoType;
    }

    public List<SortItemKeyAndValue> getList()
    {
        return mList;
    }

    public void setList(List<SortItemKeyAndValue> mList)
    {
        this.mList = mList;
    }

}

/*
 * Holds one filter group: a parent tag shown as the row title, a parent id, and its child options
 * in display order. The sort screen uses a child's list index as its position inside the group's
 * id range.
 */
package com.obtatec.video.videosort;

import java.util.List;

public class VideoSortItem
{
    private String mVideoParentTag;
    private int  mVideoParentId;
    private List<SortItem> mList;
    
    public void setVideoParentTag(String videoparenttag)
    {
        mVideoParentTag = videoparenttag;
    }
    
    public String getVideoParentTag()
    {
        return mVideoParentTag;
    }
    public void setVideoParentId(int videoparenrid)
    {
        mVideoParentId = videoparenrid;
    }
    
    public int getVideoParentId()
    {
        return mVideoParentId;
    }
    
    public void setSortList(List<SortItem> list)
    {
        mList = list;
    }
    
    public List<SortItem> getSortList()
    {
        return mList;
    }
    
    
    

}

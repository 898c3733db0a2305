package com.letv.android.client.episode.callback;

import com.letv.core.bean.VideoListBean;

import java.util.HashMap;

/**
 * Hands a page of the episode list, once loaded, to the list (pages by number).
 */
public interface ExpandableListUpdateGroupNotByDateCallBack {
    void updateExpandList(int curGroup, int curPage, HashMap<Integer, VideoListBean> videos);
}

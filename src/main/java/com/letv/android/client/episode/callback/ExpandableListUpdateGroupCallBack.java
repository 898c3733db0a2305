package com.letv.android.client.episode.callback;

import com.letv.core.bean.AlbumNewListByDateBean;

/**
 * Hands a month of the by-date episode list, once loaded, to the list.
 */
public interface ExpandableListUpdateGroupCallBack {
    void updateExpandList(AlbumNewListByDateBean bean);
}

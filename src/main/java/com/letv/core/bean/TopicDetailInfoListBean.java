/*
 * Pairs the AlbumNew that describes a topic itself with the AlbumNew entries listed under it; the
 * list starts empty, so getList returns a non-null list until setList replaces it.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 专题详情：专题信息与其中的专辑
 */
public class TopicDetailInfoListBean implements LetvBaseBean {

    public static final String CACHE_KEY_TOPIC_ALBUM_LIST = "topic_album_list_";

    private static final long serialVersionUID = 1L;

    private AlbumNew subject;
    private ArrayList<AlbumNew> list = new ArrayList<AlbumNew>();

    public AlbumNew getSubject() {
        return subject;
    }

    public void setSubject(AlbumNew subject) {
        this.subject = subject;
    }

    public ArrayList<AlbumNew> getList() {
        return list;
    }

    public void setList(ArrayList<AlbumNew> list) {
        this.list = list;
    }

}

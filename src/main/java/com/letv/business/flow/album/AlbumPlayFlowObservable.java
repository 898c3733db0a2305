package com.letv.business.flow.album;

import com.letv.core.utils.LetvBaseObservable;

/**
 * What the play flow tells the player screen: the keys are "PlayAlbumFlowObservable" + a number,
 * and the combined-tab request parameters once the playing video is known.
 */
public class AlbumPlayFlowObservable extends LetvBaseObservable {

    private static final String TAG = "PlayAlbumFlowObservable";
    /** a (new) video starts */
    public static final String ON_PLAY_VIDEO = TAG + 1;
    /** the stream levels of the video are known */
    public static final String ON_STREAM_INIT = TAG + 4;
    /** the video's play address was resolved */
    public static final String ON_VIDEO_URL = TAG + 13;

    /** parameters of the combined tab request (pid is the album id) */
    public static class RequestCombineParams {
        public String pid;
        public String vid;
        public String cid;
        public String zid;

        public RequestCombineParams(String pid, String vid, String cid, String zid) {
            this.pid = pid;
            this.vid = vid;
            this.cid = cid;
            this.zid = zid;
        }
    }
}

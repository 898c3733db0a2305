package com.letv.android.client.controller;

import com.letv.android.client.album.controller.AlbumGestureController;
import com.letv.core.utils.LetvBaseObservable;

/**
 * What the player's gesture layer tells the controllers: a tap, the start of a swipe, and volume
 * changes.
 */
public class AlbumGestureObservable extends LetvBaseObservable {

    public static final String ON_CLICK = "AlbumGestureObservable1";
    public static final String ON_GESTURE_CHANGE = "AlbumGestureObservable2";

    /** the volume moved to progress of max */
    public static class VolumeChangeNotify {
        public int max;
        public int progress;
        public AlbumGestureController.VolumnChangeStyle style;
        public boolean showSeekbar;

        public VolumeChangeNotify(int max, int progress, AlbumGestureController.VolumnChangeStyle style,
                boolean showSeekbar) {
            this.max = max;
            this.progress = progress;
            this.style = style;
            this.showSeekbar = showSeekbar;
        }
    }
}

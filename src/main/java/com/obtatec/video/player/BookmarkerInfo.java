/*
 * Immutable pair of a saved playback position and the video's total duration, with a readable form
 * for logging.
 */
package com.obtatec.video.player;

class BookmarkerInfo {
    public final int mBookmark;
    public final int mDuration;

    public BookmarkerInfo(int bookmark, int duration) {
        mBookmark = bookmark;
        mDuration = duration;
    }

    @Override
    public String toString() {
        return "BookmarkInfo(bookmark=" + mBookmark + ", duration=" + mDuration + ")";
    }
}

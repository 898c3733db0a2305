// Stand-in for a native video thumbnail library (com.media.NativeThumbnail): takes the frame at a
// given second with the platform MediaMetadataRetriever and scales it with ThumbnailUtils.
package com.media;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

public class NativeThumbnail {

    private final String mPath;

    public NativeThumbnail(String path) {
        mPath = path;
    }

    /** A width x height thumbnail of the frame at timeSeconds, or null when none can be read. */
    public Bitmap getVideoThumbnail(int width, int height, int timeSeconds) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mPath.startsWith("http://") || mPath.startsWith("https://")) {
                retriever.setDataSource(mPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(mPath);
            }
            Bitmap frame = retriever.getFrameAtTime(timeSeconds * 1000000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                frame = retriever.getFrameAtTime();
            }
            if (frame == null) {
                return null;
            }
            return ThumbnailUtils.extractThumbnail(frame, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}

// Stand-in for the MediaTek gallery extension helpers (com.mediatek.gallery3d.ext.MovieUtils):
// tells local files from streams by the URI scheme and MIME type.
package com.mediatek.gallery3d.ext;

import android.net.Uri;

public class MovieUtils {

    public static boolean isRtspStreaming(Uri uri, String mimeType) {
        return (uri != null && "rtsp".equalsIgnoreCase(uri.getScheme()))
                || "application/sdp".equals(mimeType);
    }

    private static boolean isHttpStreaming(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** A file or content URI (or one with no scheme) that is not a stream. */
    public static boolean isLocalFile(Uri uri, String mimeType) {
        return !isRtspStreaming(uri, mimeType) && !isHttpStreaming(uri);
    }
}

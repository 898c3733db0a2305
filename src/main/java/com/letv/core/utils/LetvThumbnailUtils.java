package com.letv.core.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Thumbnails of local video files.
 */
public class LetvThumbnailUtils {

    /** A frame of the video at path, or null when the platform cannot read it. */
    public static Bitmap getThumbnailBitmap(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}

/*
 * Decodes a byte range into a Bitmap, either at full size or with a power-of-two sample size
 * chosen so that both sides stay at least the requested size.
 */
package com.letv.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures from bytes, whole or scaled down (by powers of two) to about a given size.
 */
public class BitmapDecoder {

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int reqWidth,
            int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample doubles while halving once more still meets both limits. Example:
            // 1600x1200 at 400x300 gives 2, then 4 (400x300), and stops at 8 (200<400), so the
            // picture decodes at 400x300. A limit of zero or below keeps sample 1.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }
}

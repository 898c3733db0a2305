/*
 * Decodes image files into bitmaps with a sample size picked from file size and pixel dimensions,
 * and scales bitmaps to a requested size. getScaledPic chains the two steps:
 * getSuitableBmpFromFilePath decodes, then getScaledBitmap resizes and recycles the decoded
 * source. Decoding retries with a coarser sample size after an OutOfMemoryError.
 */
package com.obtatec.video.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Returns null when decoding yields null, because getScaledBitmap passes a null source through
     * as null.
     */
    public static Bitmap getScaledPic(String path, int scalWidth, int scalHeight) {
        if (path == null)
            return null;
        Bitmap source = getSuitableBmpFromFilePath(path);
        Bitmap scaledImage = getScaledBitmap(source, scalWidth, scalHeight);
        return scaledImage;
    }

    public static Bitmap getSuitableBmpFromFilePath(String path) {
        return getSuitableBmpFromFilePathAndSp(path, -1);
    }

    /**
     * A positive sp forces the sample size; -1 lets the method choose. The first decode only reads
     * bounds. Files under 2 MB on disk get 1, under 8 MB get 2, larger get 4. A 1 MB file that is
     * 2400 px wide is still raised to 2. On OutOfMemoryError the method recurses with twice the
     * chosen size (2 becomes 4). Other exceptions return whatever bp holds.
     */
    public static Bitmap getSuitableBmpFromFilePathAndSp(String path, int sp) {
        if (path == null) {
            return null;
        }
        Bitmap bp = null;
        int sps = sp;
        try {

            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bp = BitmapFactory.decodeFile(path, options);

            if (f.length() < (2 * 1024 * 1024)) {
                options.inSampleSize = 1;
            } else if (f.length() < (4 * 1024 * 1024 * 2)) // 8M
            {
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = 4;
            }

            if (options.inSampleSize == 1) {
                if (options.outWidth > 2000 || options.outHeight > 3500)
                {
                    options.inSampleSize = 2;
                }
            }

            if (sps > 0) {
                options.inSampleSize = sps;
            }
            sps = options.inSampleSize;
            Log.i("PicCut", "options.inSampleSize " + options.inSampleSize);
            options.inJustDecodeBounds = false;

            if (bp != null && !bp.isRecycled()) {
                bp.recycle();
            }
            bp = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError error) {
            if (bp != null && !bp.isRecycled()) {
                bp.recycle();
            }
            return getSuitableBmpFromFilePathAndSp(path, sps * 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bp;
    }

    /**
     * Scales the bitmap to the given size and recycles the source if a new bitmap was created.
     * 
     * @param bitmap
     * @param scalWidth
     * @param scalHeight
     * @return
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int scalWidth, int scalHeight) {
        // On any exception or OutOfMemoryError the result is null and the source bitmap is left
        // unrecycled.
        Bitmap scaledImage = null;
        if (bitmap != null) {
            try {
                scaledImage = Bitmap.createScaledBitmap(bitmap, scalWidth, scalHeight, true);
                if (scaledImage != bitmap) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "getScaledBitmap " + e.toString());
            } catch (OutOfMemoryError ex) {
                LogUtil.e(TAG, "getScaledBitmap " + ex.toString());
            }
        }
        return scaledImage;
    }

    /**
     * 
     * @param path
     * @return
     */
    public static Bitmap decodeFile(String path) {
        // Same as getSuitableBmpFromFilePath: the sample size is chosen automatically and no
        // scaling is done.
        return getSuitableBmpFromFilePath(path);
    }

}

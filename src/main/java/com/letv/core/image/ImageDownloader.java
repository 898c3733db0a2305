package com.letv.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures (http URLs, or local video files as thumbnails) into views or listeners: the
 * memory cache answers at once, else the request goes through the ImageRequestQueue (disk cache,
 * then network) and the result arrives on the main thread.
 */
public class ImageDownloader {

    private static ImageDownloader sInstance;
    /** The URL each view waits for: a recycled view shows only its latest picture. */
    private static final Map<View, String> sViewUrls = new WeakHashMap<View, String>();

    private final BitmapCache mCache;
    private final ImageRequestQueue mQueue;

    private ImageDownloader(Context context) {
        mCache = new BitmapCache(context);
        mQueue = new ImageRequestQueue(mCache);
        mQueue.start();
    }

    public static synchronized ImageDownloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDownloader(context.getApplicationContext());
        }
        return sInstance;
    }

    public void download(ImageView view, String url) {
        download(view, url, null);
    }

    public void download(String url, ImageDownloadStateListener listener) {
        download(null, url, listener);
    }

    private void download(View view, String url, ImageDownloadStateListener listener) {
        if (view != null) {
            synchronized (sViewUrls) {
                sViewUrls.put(view, url);
            }
        }
        if (TextUtils.isEmpty(url)) {
            callback(listener, null, ImageDownloadStateListener.LOAD_ERROR);
            return;
        }
        Bitmap bitmap = mCache.getBitmapFromMemoryCache(url);
        if (bitmap != null) {
            setBitmapForView(view, bitmap, url);
            callback(listener, bitmap, ImageDownloadStateListener.LOAD_SUCCESS);
            return;
        }
        mQueue.add(new DownloadRequest(url, view, listener));
    }

    /** Tells the listener the state: 0 loading, 1 loaded, 2 failed. */
    public static void callback(ImageDownloadStateListener listener, Bitmap bitmap, int state) {
        if (listener == null) {
            return;
        }
        if (state == ImageDownloadStateListener.LOADING) {
            listener.loading();
        } else if (state == ImageDownloadStateListener.LOAD_SUCCESS) {
            listener.loadSuccess(bitmap);
        } else {
            listener.loadFailed();
        }
    }

    /** Shows the bitmap if the view still waits for this URL. */
    public static void setBitmapForView(View view, Bitmap bitmap, String url) {
        if (!(view instanceof ImageView) || bitmap == null) {
            return;
        }
        synchronized (sViewUrls) {
            if (!TextUtils.equals(url, sViewUrls.get(view))) {
                return;
            }
        }
        ((ImageView) view).setImageBitmap(bitmap);
    }

    /** Size to decode a picture to (null: full size). */
    public static class BitmapConfig {
        public int width;
        public int height;
    }

    /** One picture to load; requests run in the order they were added. */
    public static class DownloadRequest implements Comparable<DownloadRequest> {
        public final String url;
        public final View view;
        public final ImageDownloadStateListener listener;
        public BitmapConfig config;
        private ImageRequestQueue mQueue;
        private int mSequence;
        private volatile boolean mCanceled;
        private volatile Bitmap mBitmap;

        DownloadRequest(String url, View view, ImageDownloadStateListener listener) {
            this.url = url;
            this.view = view;
            this.listener = listener;
        }

        public void setQueue(ImageRequestQueue queue) {
            mQueue = queue;
        }

        public void setSequence(int sequence) {
            mSequence = sequence;
        }

        public void cancel() {
            mCanceled = true;
        }

        public boolean isCanceled() {
            return mCanceled;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public void finish() {
            if (mQueue != null) {
                mQueue.finish(this);
            }
        }

        @Override
        public int compareTo(DownloadRequest other) {
            return mSequence < other.mSequence ? -1 : mSequence == other.mSequence ? 0 : 1;
        }
    }
}

package com.letv.core.volley;

import android.content.Context;

import com.letv.core.image.DiskLruCache;

import java.io.File;

/**
 * The engine's process-wide parts: the request queue and the disk cache of responses.
 */
public class Volley {

    private static final String CACHE_DIR = "volley";
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static Volley sInstance;
    private static VolleyRequestQueue sQueue;

    private final DiskLruCache mDiskLruCache;

    private Volley(Context context) {
        mDiskLruCache = DiskLruCache.open(new File(context.getCacheDir(), CACHE_DIR), 1, 1, CACHE_SIZE);
    }

    public static synchronized Volley getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Volley(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return sInstance;
    }

    /** The queue; its dispatcher threads start on first use. */
    public static synchronized VolleyRequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = new VolleyRequestQueue();
        }
        return sQueue;
    }

    /** the shared response cache (null when its folder can not be used) */
    public DiskLruCache getDiskLurCache() {
        return mDiskLruCache;
    }
}

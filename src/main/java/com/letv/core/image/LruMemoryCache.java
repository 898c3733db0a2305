/*
 * Keeps bitmaps in memory under their URL in two levels: a size-bounded LruCache, and a map of
 * soft references that receives each bitmap the LruCache drops. get tries the LruCache first and
 * then falls back to the soft map, whose bitmaps the garbage collector may already have cleared.
 */
package com.letv.core.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LruMemoryCache implements IMemoryCache {

	private final HashMap<String, SoftReference<Bitmap>> mSoftCache;
	private final LruCache<String, Bitmap> mLruCache;

	public LruMemoryCache(Context context) {
		mSoftCache = new HashMap<String, SoftReference<Bitmap>>();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = activityManager.getMemoryClass();
		// The limit is one eighth of the app's memory class, in bytes. A memory class of 64 gives
		// 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
		int cacheSize = 1024 * 1024 * memClass / 8;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap is weighed in bytes to match the limit; 100 rows of 400 bytes each
				// count as 40,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// This runs for evictions, removals and replacements alike. A recycled bitmap is
				// not kept, because it can no longer be drawn.
				if (TextUtils.isEmpty(key) || oldValue == null || oldValue.isRecycled()) {
					return;
				}
				mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
			}
		};
	}

	@Override
	public void put(String url, Bitmap bitmap) {
		if (TextUtils.isEmpty(url) || bitmap == null) {
			return;
		}
		mLruCache.put(url, bitmap);
	}

	@Override
	public Bitmap get(String url) {
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = mLruCache.get(url);
			if (bitmap == null) {
				SoftReference<Bitmap> reference = mSoftCache.get(url);
				if (reference == null) {
					return null;
				}
				// This may return null once the soft reference is cleared. A soft hit is not put
				// back into the LruCache.
				return reference.get();
			}
			return bitmap;
		}
		return null;
	}

	@Override
	public void remove(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Removing from the LruCache moves the bitmap into the soft map through entryRemoved,
			// so the soft entry has to be removed after this call.
			mLruCache.remove(url);
			mSoftCache.remove(url);
		}
	}

	@Override
	public void clear() {
		// evictAll first pushes every entry into the soft map, which is why that map is cleared
		// second.
		mLruCache.evictAll();
		mSoftCache.clear();
	}
}

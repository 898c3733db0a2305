/*
 * Gives the image loader a two-level cache: decoded bitmaps in memory via LruMemoryCache, and a
 * DiscCache that reads from disk, builds video thumbnails or downloads over the network. Each
 * method checks for an empty URL or a missing cache, then hands off to one of the two caches. It
 * returns null or does nothing rather than throwing. The caller chooses the lookup order, since no
 * method here falls back from memory to disk by itself.
 */
package com.letv.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.letv.core.image.ImageDownloader.BitmapConfig;

public class BitmapCache {
	public enum CacheType {
		SOFT, LRU
	}

	private final IMemoryCache memoryCache;
	private final DiscCache discCache;

	public BitmapCache(Context context) {
		memoryCache = new LruMemoryCache(context);
		discCache = new DiscCache(context);
	}

	public void addToMemoryCahce(String url, Bitmap bitmap) {
		if (TextUtils.isEmpty(url) || bitmap == null || memoryCache == null) {
			return;
		}

		memoryCache.put(url, bitmap);
	}

	/**
	 * Unlike add and remove, this does not check the URL, so an empty or null URL goes straight to
	 * the memory cache.
	 */
	public Bitmap getBitmapFromMemoryCache(String url) {
		if (memoryCache == null) {
			return null;
		}
		return memoryCache.get(url);
	}

	public void removeBitmapFromMemoryCache(String url) {
		if (TextUtils.isEmpty(url) || memoryCache == null) {
			return;
		}
		memoryCache.remove(url);
	}

	public void clearMemoryCache() {
		if (memoryCache != null) {
			memoryCache.clear();
		}
	}

	public Bitmap getThumbnailFromDiscCache(String url, BitmapConfig config) {
		if (discCache == null || TextUtils.isEmpty(url)) {
			return null;
		}
		return discCache.getThumbnailBitmap(url, config);
	}

	public Bitmap getBitmapFromDiscCache(String url, BitmapConfig config) {
		if (discCache == null || TextUtils.isEmpty(url)) {
			return null;
		}
		return discCache.getBitmapFromDisk(url, config);
	}

	/**
	 * Downloads into the disk cache and then decodes from it, so a successful call also leaves the
	 * image stored on disk.
	 */
	public Bitmap getBitmapFromNetwork(String url, BitmapConfig config) {
		if (discCache == null || TextUtils.isEmpty(url)) {
			return null;
		}
		return discCache.getBitmapFromNetwork(url, config);
	}

	public DiscCache getDiscCache() {
		return discCache;
	}
}

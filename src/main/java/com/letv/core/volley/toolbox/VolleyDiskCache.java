/*
 * Caches response strings on disk under a key derived by checkKey, using the DiskLruCache taken
 * from the Volley singleton. It falls back to FileUtils' API file cache when that cache has no
 * entry or gives no editor. Each public method except clear calls checkKey first. All public
 * methods are synchronized on the instance because that key is shared mutable state.
 */
package com.letv.core.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.letv.core.image.DiskLruCache;
import com.letv.core.utils.FileUtils;
import com.letv.core.utils.MD5;
import com.letv.core.volley.Volley;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.listener.VolleyCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class VolleyDiskCache implements VolleyCache<String> {

	private Context mContext;
	/**
	 * Either the key passed to the constructor or one derived from a request URL by checkKey. Once
	 * it is non-empty it is reused for every later request on this instance.
	 */
	private String mCacheKey;
	private DiskLruCache mDiskLruCache;

	public VolleyDiskCache(Context context) {
		this(context, null);
	}

	public VolleyDiskCache(Context context, String key) {
		this.mContext = context.getApplicationContext();
		this.mCacheKey = key;
		// The DiskLruCache may be null, and each method checks for that before using it.
		this.mDiskLruCache = Volley.getInstance(mContext).getDiskLurCache();
	}

	private void checkKey(VolleyRequest<?> request) {
		if (!TextUtils.isEmpty(mCacheKey)) {
			// A supplied key containing '/' is replaced by its MD5 form and stored back into
			// mCacheKey. Keys without '/' are used as given.
			if (mCacheKey.contains("/")) {
				this.mCacheKey = MD5.MD5Encode(mCacheKey);
			}
		} else {
			// With no supplied key, the MD5 of the request URL becomes the key. An empty URL
			// leaves the key empty, and callers then skip the disk cache.
			if (!TextUtils.isEmpty(request.getUrl())) {
				mCacheKey = MD5.MD5Encode(request.getUrl());
			}
		}
	}

	@Override
	public synchronized String get(VolleyRequest<?> request) {
		checkKey(request);
		// Without a key or a DiskLruCache, the read goes straight to the file cache.
		if (TextUtils.isEmpty(mCacheKey) || mDiskLruCache == null) {
			return FileUtils.getApiFileCache(mContext, mCacheKey);
		}

		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = mDiskLruCache.get(mCacheKey);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (snapshot != null) {

			FileInputStream inputStream = null;
			ByteArrayOutputStream output = null;
			try {
				// Entry index 0 holds the whole string. It is copied in 1024-byte chunks and
				// decoded with the platform default charset.
				inputStream = (FileInputStream) snapshot.getInputStream(0);
				if (inputStream != null) {
					output = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = inputStream.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					byte[] data = output.toByteArray();
					if (data != null) {
						return new String(data);
					}
				} else {
					return FileUtils.getApiFileCache(mContext, mCacheKey);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return FileUtils.getApiFileCache(mContext, mCacheKey);
		}

		// Reached only when reading the snapshot threw an IOException, because every other branch
		// returns earlier, and the file cache is not tried.
		return null;
	}

	@Override
	public synchronized void add(VolleyRequest<?> request, String value) {
		checkKey(request);
		// Empty values are not cached. With no DiskLruCache nothing is written at all, not even to
		// the file cache.
		if (TextUtils.isEmpty(mCacheKey) || TextUtils.isEmpty(value) || mDiskLruCache == null) {
			return;
		}

		try {
			DiskLruCache.Editor editor = mDiskLruCache.edit(mCacheKey);
			// When no editor is handed out for the key, the value is saved to the file cache
			// instead.
			if (editor == null) {
				FileUtils.saveApiFileCache(mContext, mCacheKey, value);
			} else {
				editor.set(0, value);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void remove(VolleyRequest<?> request) {
		checkKey(request);
		if (TextUtils.isEmpty(mCacheKey) || mDiskLruCache == null) {
			return;
		}

		try {
			// If the DiskLruCache reports that nothing was removed, the file-cache copy under the
			// same key is deleted instead.
			if (!mDiskLruCache.remove(mCacheKey)) {
				FileUtils.deleteApiFileCache(mContext, mCacheKey);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void clear() {
		if (mDiskLruCache != null) {
			try {
				// delete drops the whole DiskLruCache, not just this key. The file cache and
				// mCacheKey are left untouched.
				mDiskLruCache.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

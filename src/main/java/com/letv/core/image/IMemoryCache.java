/*
 * URL-keyed in-memory bitmap store that BitmapCache delegates to.
 */
package com.letv.core.image;

import android.graphics.Bitmap;

public interface IMemoryCache {
	public void put(String url, Bitmap bmp);

	public Bitmap get(String url);

	public void remove(String url);

	public void clear();
}

/*
 * Caches bitmaps in memory under their URL keys. Each bitmap is wrapped in a SoftReference, so the
 * garbage collector may reclaim it when memory runs low, and a lookup can then miss even though
 * the key is still present.
 */
package com.letv.core.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 软引用方式缓存的缓存管理器
 *@ClassName: SoftMemoryCache
 *@Function: 软引用方式缓存的缓存管理器
 */
public class SoftMemoryCache implements IMemoryCache {
    
    /**
     * 使用字符串做key,bitmap做为value缓存
     * 以便空间不足时自动回收
     */
    private final HashMap<String, SoftReference<Bitmap>> mMemoryCache = new HashMap<String, SoftReference<Bitmap>>();
    
    @Override
    public void put(String url, Bitmap value) {
        // Empty URLs and null bitmaps are ignored. Putting a URL that is already cached replaces
        // its earlier reference.
        if(!TextUtils.isEmpty(url) && value != null)
            mMemoryCache.put(url, new SoftReference<Bitmap>(value));
    }
    
    @Override
    public Bitmap get(String url) {
        Bitmap ret = null;
        if(!TextUtils.isEmpty(url)){
            SoftReference<Bitmap> softRef = mMemoryCache.get(url);
            if (softRef == null)
                return null;
            // A reference that is present can still yield null once its bitmap has been reclaimed.
            // The stale entry stays in the map until remove or clear is called.
            ret = softRef.get();
        }
        return ret;
    }
    
    @Override
    public void remove(String url) {
        if(!TextUtils.isEmpty(url))
            mMemoryCache.remove(url);
    }

    @Override
    public void clear() {
        mMemoryCache.clear();
    }
}

/*
 * Reads one request's data from its configured cache and reports the outcome. start() checks for
 * cancel, then validation, then fetches from the cache and parses by cache type. In async mode the
 * results go through ResponseDelivery and start() returns null. In sync mode a VolleyCacheResult
 * is returned and nothing is posted for cache outcomes. A DB cache gives a ready bean; a disk
 * cache gives raw data that request.parse turns into the cache entry. Any other cache type counts
 * as an error.
 */
package com.letv.core.volley;

import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.VolleyResponse.CacheResponseState;
import com.letv.core.volley.VolleyResponse.ResponseSupplier;
import com.letv.core.volley.VolleyResult.VolleyCacheResult;
import com.letv.core.volley.listener.ResponseDelivery;
import com.letv.core.volley.listener.VolleyCache;
import com.letv.core.volley.toolbox.VolleyDbCache;
import com.letv.core.volley.toolbox.VolleyDiskCache;
import com.letv.core.volley.toolbox.VolleyNoCache;

public class CacheRequestData<T extends LetvBaseBean> extends BaseRequestData<T> {

    /**
     * Chooses between returning a VolleyCacheResult (true) and posting through the delivery
     * (false). Every branch below follows this choice.
     */
    private final boolean mIsSync;

    /**
     * Fixed to the CACHE supplier, so successes are delivered as cache successes.
     */
    public CacheRequestData(ResponseDelivery delivery, boolean isSync) {
        super(ResponseSupplier.CACHE, delivery);
        mIsSync = isSync;
    }

    /**
     * 1.4 response
     */
    public VolleyCacheResult<T> start(VolleyRequest<T> request) {
        // A canceled or null request has already been finished by isCanceled. Sync mode then
        // reports IGNORE, not ERROR.
        if (!isCanceled(request)) {
            // If validation fails, a PRE_FAIL network error has already been posted, even in sync
            // mode.
            if (isValidateSuccess(request)) {
                VolleyResponse response = fetchResponseFromCache(request);
                // 1.4 response
                if (isResponseAvailabe(request, response)) {
                    // Only a response whose success flag is set reaches type-specific parsing;
                    // otherwise the outcome is a cache ERROR.
                    return parseResponse(request, response);
                } else {
                    if (mIsSync) {
                        return new VolleyCacheResult<T>(null, request.mCacheDataHull,
                                CacheResponseState.ERROR);
                    } else {
                        postError(request, CacheResponseState.ERROR);
                        return null;
                    }
                }
            } else {
                // Sync callers get an ERROR result with an empty entry; async callers get null,
                // because isValidateSuccess already posted the error.
                return mIsSync ? (new VolleyCacheResult<T>(null, request.mCacheDataHull,
                        CacheResponseState.ERROR)) : null;
            }
        } else {
            return mIsSync ? (new VolleyCacheResult<T>(null, request.mCacheDataHull,
                    CacheResponseState.IGNORE)) : null;
        }
    }

    /**
     * 请求缓存
     */
    private VolleyResponse fetchResponseFromCache(VolleyRequest<?> request) {
        // Every path returns a non-null response, so isResponseAvailabe fails only on its success
        // flag.
        if (request != null && request.getVolleyCache() != null) {
            VolleyCache<?> cache = request.getVolleyCache();

            // No-cache requests get an empty CACHE response.
            if (cache instanceof VolleyNoCache) {
                return new VolleyResponse(ResponseSupplier.CACHE);
            }

            else if (cache instanceof VolleyDiskCache) {
                // The disk cache's stored value goes into a VolleyResponse, to be parsed later in
                // checkDiskCache.
                return new VolleyResponse(((VolleyDiskCache) cache).get(request),
                        ResponseSupplier.CACHE);
            } else if (cache instanceof VolleyDbCache) {

                // A stored object that is not a LetvBaseBean is treated as a miss.
                Object obj = cache.get(request);
                if (obj instanceof LetvBaseBean) {
                    return new VolleyResponse((LetvBaseBean) obj, ResponseSupplier.CACHE);
                } else {
                    return new VolleyResponse(ResponseSupplier.CACHE);
                }
            } else {
                return new VolleyResponse(ResponseSupplier.CACHE);
            }

        } else {
            return new VolleyResponse(ResponseSupplier.CACHE);
        }
    }

    @SuppressWarnings("rawtypes")
    private VolleyCacheResult<T> parseResponse(VolleyRequest<T> request, VolleyResponse response) {
        // Branches on the cache type again, because DB entries are already beans while disk
        // entries still need parsing.
        if (request.getVolleyCache() instanceof VolleyDbCache) {
            return checkDbCache(request, response);
        } else if (request.getVolleyCache() instanceof VolleyDiskCache) {
            return checkDiskCache(request, response);
        } else {
            // Reached, for example, by a VolleyNoCache request whose response still reported
            // success.
            if (mIsSync) {
                return new VolleyCacheResult<T>(null, request.mCacheDataHull,
                        CacheResponseState.ERROR);
            } else {
                postError(request, CacheResponseState.ERROR);
                return null;
            }
        }
    }

    /**
     * Database Cache
     */
    @SuppressWarnings("rawtypes")
    private VolleyCacheResult<T> checkDbCache(VolleyRequest<T> request, VolleyResponse response) {
        // The bean fetched from the database becomes the request's cache entry directly, without a
        // parse step.
        if (response.entry instanceof LetvBaseBean) {
            request.setCacheEntry(response.entry);
            request.setCacheSuccess();

            // Sync mode returns the entry with SUCCESS; async mode posts a cache success and falls
            // through to return null.
            if (mIsSync) {
                return new VolleyCacheResult<T>(request.getCacheEntry(), request.mCacheDataHull,
                        CacheResponseState.SUCCESS);
            } else {
                postResponse(request);
            }
        } else {
            if (mIsSync) {
                return new VolleyCacheResult<T>(null, request.mCacheDataHull,
                        CacheResponseState.ERROR);
            } else {
                postError(request, CacheResponseState.ERROR);
                return null;
            }
        }
        return null;
    }

    /**
     * Disk Cache
     */
    @SuppressWarnings("rawtypes")
    private VolleyCacheResult<T> checkDiskCache(VolleyRequest<T> request, VolleyResponse response) {
        // Parse exceptions are only printed; the instanceof check below then decides success or
        // error.
        try {
            request.parse(response, ResponseSupplier.CACHE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: if parse throws before setting an entry, getCacheEntry() is not a LetvBaseBean,
        // so a cache ERROR is posted or returned.
        if (request.getCacheEntry() instanceof LetvBaseBean) {
            request.setCacheSuccess();

            // Keeps the raw cached data and the request's mark id next to the parsed entry.
            request.mCacheDataHull.setSourceData(response.data);

            request.mCacheDataHull.setMarkId(request.getMarkId());

            if (mIsSync) {
                return new VolleyCacheResult<T>(request.getCacheEntry(), request.mCacheDataHull,
                        CacheResponseState.SUCCESS);
            } else {
                postResponse(request);
            }
        } else {
            if (mIsSync) {
                return new VolleyCacheResult<T>(null, request.mCacheDataHull,
                        CacheResponseState.ERROR);
            } else {
                postError(request, CacheResponseState.ERROR);
                return null;
            }
        }
        return null;
    }

}

/*
 * Immutable result of one request: the parsed bean, its DataHull, the network and cache states and
 * an error text, all set once in the constructor. The two nested subclasses each describe one
 * source. A cache result sets the network state to IGNORE, a network result sets the cache state
 * to IGNORE, and both default errorInfo to an empty string.
 */
package com.letv.core.volley;

import com.letv.core.bean.DataHull;
import com.letv.core.bean.LetvBaseBean;

/**
 *  json data
 */
public class VolleyResult<T extends LetvBaseBean> {

	public final T result;
	public final DataHull dataHull;
	public final VolleyResponse.NetworkResponseState networkState;
	public final VolleyResponse.CacheResponseState cacheState;
	/**
	 * Set to "" by the subclass constructors that take no errorInfo argument.
	 */
	public final String errorInfo;

	public VolleyResult(T result, DataHull dataHull, VolleyResponse.NetworkResponseState networkState, VolleyResponse.CacheResponseState cacheState, String errorInfo) {
		this.result = result;
		this.dataHull = dataHull;
		this.networkState = networkState;
		this.cacheState = cacheState;
		this.errorInfo = errorInfo;
	}

	/**
	 * Result read from a cache, so networkState is fixed to IGNORE and only cacheState carries
	 * meaning.
	 */
	static class VolleyCacheResult<T extends LetvBaseBean> extends VolleyResult<T> {

		public VolleyCacheResult(T result, DataHull dataHull, VolleyResponse.CacheResponseState cacheResponseState) {
			super(result, dataHull, VolleyResponse.NetworkResponseState.IGNORE, cacheResponseState, "");
		}

		public VolleyCacheResult(T result, DataHull dataHull, VolleyResponse.CacheResponseState cacheResponseState, String errorInfo) {
			super(result, dataHull, VolleyResponse.NetworkResponseState.IGNORE, cacheResponseState, errorInfo);
		}
	}

	/**
	 * Result fetched over the network, so cacheState is fixed to IGNORE and only networkState
	 * carries meaning.
	 */
	static class VolleyNetworkResult<T extends LetvBaseBean> extends VolleyResult<T> {

		public VolleyNetworkResult(T result, DataHull dataHull, VolleyResponse.NetworkResponseState networkState) {
			super(result, dataHull, networkState, VolleyResponse.CacheResponseState.IGNORE, "");
		}

		public VolleyNetworkResult(T result, DataHull dataHull, VolleyResponse.NetworkResponseState networkState, String errorInfo) {
			super(result, dataHull, networkState, VolleyResponse.CacheResponseState.IGNORE, errorInfo);
		}
	}
}

/*
 * Abstract base that binds VolleyCache to LetvBaseBean values and leaves get and add to
 * subclasses.
 */
package com.letv.core.volley.toolbox;

import com.letv.core.bean.LetvBaseBean;
import com.letv.core.volley.listener.VolleyCache;

public abstract class VolleyDbCache<T extends LetvBaseBean> implements VolleyCache<T> {
}

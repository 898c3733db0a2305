package com.letv.component.core.http.bean;

import java.io.Serializable;

/**
 * The result a request of the HTTP component is parsed into.
 */
public interface LetvBaseBean extends Serializable {
}

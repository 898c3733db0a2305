package com.letv.core.bean;

import java.io.Serializable;

/**
 * Marker of every bean the request engine and its parsers hand back.
 */
public interface LetvBaseBean extends Serializable {
}

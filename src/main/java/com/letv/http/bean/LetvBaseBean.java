package com.letv.http.bean;

import java.io.Serializable;

/** A result that LetvHttpAsyncTask delivers. */
public interface LetvBaseBean extends Serializable {
}

package com.letv.http;

/** The HTTP component's log (see com.letv.component.core.http.LetvHttpLog). */
public class LetvHttpLog extends com.letv.component.core.http.LetvHttpLog {
}

/*
 * Holds one command's name, sid and key-value data, set through setters before the request data is
 * sent as JSON.
 */
package com.letv.component.core.http.datamodel;

import java.util.Map;

/** One command of a LetvNewHttpParameter request. */
public class RequestBody {
    private String cmd;
    private String sid;
    private Map<String, Object> data;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}

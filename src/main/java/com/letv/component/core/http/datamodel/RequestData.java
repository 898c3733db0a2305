package com.letv.component.core.http.datamodel;

import java.util.List;

/** The JSON a LetvNewHttpParameter request sends: a header and its commands. */
public class RequestData {
    private RequestHeader header;
    private List<RequestBody> commands;

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public void setCommands(List<RequestBody> commands) {
        this.commands = commands;
    }
}

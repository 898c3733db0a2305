package com.letv.core.utils;

/**
 * Error reports of the request engine. There is no report server; each report goes to the log.
 */
public class LetvLogApiTool {

    public static void createExceptionInfo(int tag, String msg, String url, String data) {
        LogInfo.log("LetvLogApiTool", "tag=" + tag + " msg=" + msg + " url=" + url + " data=" + data);
    }
}

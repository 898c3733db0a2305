/*
 * Carries the outcome of one data request: a status code from DataType, the raw source text, a
 * numeric error code, a message, a mark id, a report string and three error info slots. The String
 * fields start as empty strings rather than null, so callers can read them before any setter runs.
 */
package com.letv.core.bean;

public class DataHull {
    /**
     * Status codes for dataType, all in the 0x1xx range; they are not contiguous, since TOKEN_LOSE
     * is 0x110 while DATA_NO_UPDATE is 0x109, so checks must compare exact values rather than
     * ranges.
     */
    public interface DataType {
        /**
         * 解析数据源失败
         */
        int DATA_PARSE_EXCEPTION = 0x101;
        /**
         * 数据源为空
         */
        int DATA_IS_NULL = 0x100;
        /**
         * 数据源解析的Bean完整
         */
        int DATA_IS_INTEGRITY = 0x103;
        /**
         * 请求参数异常
         */
        int PARAMS_IS_NULL = 0x104;
        /**
         * 请求方式错误
         */
        int REQUESTMETHOD_IS_ERR = 0x105;
        /**
         * 解释器为空
         */
        int DATA_PARSER_IS_NULL = 0x106;
        /**
         * 不可解析的请求类型
         */
        int DATA_CAN_NOT_PARSE = 0x107;
        /**
         * 数据错误
         */
        int DATA_IS_ERR = 0x108;
        /**
         * 网络请求失败
         */
        int CONNECTION_FAIL = 0x102;

        /**
         * 数据未更新
         */
        int DATA_NO_UPDATE = 0x109;

        /**
         * token丢失
         */
        int TOKEN_LOSE = 0x110;
    }

    private int dataType;
    private String sourceData = "";
    private int errMsg;
    private String message = "";
    private String markId = "";
    private String reportErrorString = "";
    /**
     * 上报三级错误码
     */
    private final String errorInfo[] = new String[3];

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public int getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(int errMsg) {
        this.errMsg = errMsg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getReportErrorString() {
        return reportErrorString;
    }

    public void setReportErrorString(String reportErrorString) {
        this.reportErrorString = reportErrorString;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this hull's error info.
     */
    public final String[] getErrorInfo() {
        return errorInfo;
    }

    /**
     * Stores errorInfo in slot 0, 1 or 2; any other index, such as 3 or -1, is ignored without an
     * error.
     */
    public void addErrorInfo(int index, String errorInfo) {
        if(index >= this.errorInfo.length || index < 0) {
            return;
        }
        this.errorInfo[index] = errorInfo;
    }
}

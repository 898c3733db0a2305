package com.letv.component.core.http.bean;

/**
 * The outcome of one request: dataType 259 parsed, 258 connection failed, 260 no parameter,
 * 261 unknown method, 263 parse failed, 272 no network.
 */
public class LetvDataHull {
    public int dataType;
    public String sourceData;
    public LetvBaseBean dataEntity;
    public String message;
}

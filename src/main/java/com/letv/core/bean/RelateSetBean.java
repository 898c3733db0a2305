/*
 * Wraps one row of a related list; check type before reading relate, rect, cms or
 * tabVideoInfoBean.
 */
package com.letv.core.bean;

/**
 * 相关列表的一行；type 取 VideoRelatedListBean 的行类型，其余字段按类型之一有值
 */
public class RelateSetBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    public int type;
    public RelateBean relate;
    public RecommendBean rect;
    public CmsBean cms;
    public VideoBean tabVideoInfoBean;
}

/*
 * Is itself an ArrayList of RecommendBean, so callers add, iterate and index it directly.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 推荐列表
 */
public class RecommendInfoListBean extends ArrayList<RecommendBean> implements LetvBaseBean {

    private static final long serialVersionUID = 1L;


}

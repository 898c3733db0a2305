/*
 * Pairs a topic's style string with its video list; the list object exists from construction.
 */
package com.letv.core.bean;

/**
 * 专题的视频列表
 */
public class TabTopicVideoListBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String style;
    /**
     * Non-null until setTabVideoListBean is given null, so callers can use getTabVideoListBean at
     * once; style starts null.
     */
    private TabVideoListBean tabVideoListBean = new TabVideoListBean();

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public TabVideoListBean getTabVideoListBean() {
        return tabVideoListBean;
    }

    public void setTabVideoListBean(TabVideoListBean tabVideoListBean) {
        this.tabVideoListBean = tabVideoListBean;
    }

}

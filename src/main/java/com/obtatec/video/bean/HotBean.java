/*
 * Public holder for a HotItemBean list plus a total.
 */
package com.obtatec.video.bean;

import java.util.ArrayList;

public class HotBean {
    /**
     * Not derived from the list's size by this class.
     */
    public int total;
    public ArrayList<HotItemBean> hotItemBeanList = new ArrayList<HotItemBean>();
}

package com.obtatec.video.channel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a channel list; total is the number of items in this page.
 */
public class DetailItems {

    private int total;
    private List<DetailItem> data = new ArrayList<DetailItem>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DetailItem> getData() {
        return data;
    }
}

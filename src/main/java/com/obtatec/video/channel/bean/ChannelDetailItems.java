package com.obtatec.video.channel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's newest or hottest list; data is never null.
 */
public class ChannelDetailItems {

    private List<ChannelDetailItem> data = new ArrayList<ChannelDetailItem>();

    public List<ChannelDetailItem> getData() {
        return data;
    }
}

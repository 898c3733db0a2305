package com.obtatec.video.channel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list; rows is never null.
 */
public class ChannelsItem {

    private List<ChannelIconNam> rows = new ArrayList<ChannelIconNam>();

    public List<ChannelIconNam> getRows() {
        return rows;
    }
}

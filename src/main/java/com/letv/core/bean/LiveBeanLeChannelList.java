/*
 * Serializable wrapper around a mutable list of channels that starts as an empty ArrayList.
 */
package com.letv.core.bean;

import java.util.ArrayList;
import java.util.List;

public class LiveBeanLeChannelList implements LetvBaseBean {
    private static final long serialVersionUID = 3343000601961196555L;

    private List<LiveBeanLeChannel> mLiveBeanLeChannelList = new ArrayList<LiveBeanLeChannel>();

    public LiveBeanLeChannelList() {
        super();
    }

    public List<LiveBeanLeChannel> getLiveBeanLeChannelList() {
        return mLiveBeanLeChannelList;
    }

    public void setLiveBeanLeChannelList(
            List<LiveBeanLeChannel> mLiveBeanLeChannelList) {
        // The caller's list is stored as is, so later outside changes show through. Passing null
        // makes add a silent no-op.
        this.mLiveBeanLeChannelList = mLiveBeanLeChannelList;
    }

    public void add(LiveBeanLeChannel biv) {
        if (mLiveBeanLeChannelList != null) {
            mLiveBeanLeChannelList.add(biv);
        }
    }
}

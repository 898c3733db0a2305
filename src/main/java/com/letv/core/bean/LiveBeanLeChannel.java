/*
 * Carries one live channel's id, names, numeric keys, a save flag and a millisecond value, each
 * read and written through a plain getter and setter pair with no checks or conversion.
 */
package com.letv.core.bean;

/**
 * 一个直播频道
 */
public class LiveBeanLeChannel implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String channelId;
    private String channelName;
    private String channelEname;
    /**
     * Kept as text; no parsing happens in this class.
     */
    private String numericKeys;
    /**
     * Primitive fields default to 0, so an unset save flag and an unset millisecond value both
     * read as 0 and cannot be told apart from a real zero.
     */
    private int saveFlag;
    private long currentmillisecond;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelEname() {
        return channelEname;
    }

    public void setChannelEname(String channelEname) {
        this.channelEname = channelEname;
    }

    public String getNumericKeys() {
        return numericKeys;
    }

    public void setNumericKeys(String numericKeys) {
        this.numericKeys = numericKeys;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    public long getCurrentmillisecond() {
        return currentmillisecond;
    }

    public void setCurrentmillisecond(long currentmillisecond) {
        this.currentmillisecond = currentmillisecond;
    }

}

package com.obtatec.video.channel.bean;

/**
 * One channel of the channel grid: name, category id, icon URL and type ("1" albums, "2" videos).
 */
public class ChannelIconNam {

    private String cn;
    private String ci;
    private String icon;
    private String type;

    public String getCn() {
        return cn;
    }

    public String getCi() {
        return ci;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}

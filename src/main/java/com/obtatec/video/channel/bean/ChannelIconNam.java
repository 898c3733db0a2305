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

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

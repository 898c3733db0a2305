/*
 * Holds pay information, written through setters, for example by a JSON parser. Only status has a
 * getter here; the other fields can be set but not read through this class.
 */
package com.letv.core.bean;

/**
 * 付费信息
 */
public class AlbumPayInfoBean implements LetvBaseBean {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 1L;

    private int chargetype;
    /**
     * Spelled as in its setter; fastjson maps a JSON key through the setter's name, so renaming
     * the setter changes which key fills this field.
     */
    private int chargeflatform;
    private int validDays;
    private int isUserBought;
    private int ticketSize;
    private String token;
    private String isForbidden;
    private int status;

    public void setChargetype(int chargetype) {
        this.chargetype = chargetype;
    }

    public void setChargeflatform(int chargeflatform) {
        this.chargeflatform = chargeflatform;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    public void setIsUserBought(int isUserBought) {
        this.isUserBought = isUserBought;
    }

    public void setTicketSize(int ticketSize) {
        this.ticketSize = ticketSize;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsForbidden(String isForbidden) {
        this.isForbidden = isForbidden;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

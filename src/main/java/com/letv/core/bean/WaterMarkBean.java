/*
 * Holds one watermark setting as upper-case string fields (CALLBACK, OFFSET, CID, PID) and a list
 * of Imgs entries, each with LASTTIME, LINK, POSITION and URL100 strings. Every value stays a
 * string, and nothing here parses times, offsets or positions.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 水印
 */
public class WaterMarkBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private String CALLBACK;
    private String OFFSET;
    private String CID;
    private String PID;
    /**
     * Starts empty and is replaced wholesale by setImgses. Imgs is an inner, not static, class, so
     * each element needs an enclosing WaterMarkBean and is created as bean.new Imgs().
     */
    private ArrayList<Imgs> imgses = new ArrayList<Imgs>();

    public void setCALLBACK(String CALLBACK) {
        this.CALLBACK = CALLBACK;
    }

    public String getOFFSET() {
        return OFFSET;
    }

    public void setOFFSET(String OFFSET) {
        this.OFFSET = OFFSET;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public ArrayList<Imgs> getImgses() {
        return imgses;
    }

    public void setImgses(ArrayList<Imgs> imgses) {
        this.imgses = imgses;
    }

    /**
     * 一张水印图
     */
    public class Imgs implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        private String LASTTIME;
        private String LINK;
        private String POSITION;
        private String URL100;

        public String getLASTTIME() {
            return LASTTIME;
        }

        public void setLASTTIME(String LASTTIME) {
            this.LASTTIME = LASTTIME;
        }

        public void setLINK(String LINK) {
            this.LINK = LINK;
        }

        public String getPOSITION() {
            return POSITION;
        }

        public void setPOSITION(String POSITION) {
            this.POSITION = POSITION;
        }

        public String getURL100() {
            return URL100;
        }

        public void setURL100(String URL100) {
            this.URL100 = URL100;
        }

    }

}

/*
 * Holds a string-keyed table of TipBean entries, each with an id, a message and a title, plus an
 * int max; both types only store what their setters receive and do no lookup or checking.
 */
package com.letv.core.bean;

import java.util.HashMap;

/**
 * 服务端文案表：消息 id -> 文案
 */
public class TipMapBean implements LetvBaseBean {

    private static final long serialVersionUID = 1L;

    private int max;
    /**
     * Starts as an empty map, so getMap returns a live, non-null map that callers can read or fill
     * until setMap swaps in another one.
     */
    private HashMap<String, TipBean> map = new HashMap<String, TipBean>();

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public HashMap<String, TipBean> getMap() {
        return map;
    }

    public void setMap(HashMap<String, TipBean> map) {
        this.map = map;
    }

    /**
     * 一条服务端文案
     */
    public static class TipBean implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        private String msgId;
        private String message;
        private String title;

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

}

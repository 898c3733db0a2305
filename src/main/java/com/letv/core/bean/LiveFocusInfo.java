/*
 * Live focus pictures, stored as a bean that is itself an ArrayList of LiveFocusPic. Entries are
 * added and read with ordinary list methods, and each entry carries a stream address, a stream
 * code, a picture address and a tm string.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * liveFocusInfo
 */
public class LiveFocusInfo extends ArrayList<LiveFocusInfo.LiveFocusPic> implements LetvBaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Nested static, so entries can be built without an outer instance. Every field starts null
     * and changes only through its setter.
     */
    public static class LiveFocusPic implements LetvBaseBean{

        private static final long serialVersionUID = 1L;
        private String streamUrl = null; //直播流地址
        private String streamCode = null; //直播编号
        private String mobilePic = null; //图片地址
        /**
         * Held as an opaque string that nothing here parses.
         */
        private String tm = null;
        public String getStreamUrl() {
            return streamUrl;
        }
        public void setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
        }
        public String getStreamCode() {
            return streamCode;
        }
        public void setStreamCode(String streamCode) {
            this.streamCode = streamCode;
        }
        public String getMobilePic() {
            return mobilePic;
        }
        public void setMobilePic(String mobilePic) {
            this.mobilePic = mobilePic;
        }
        public String getTm() {
            return tm;
        }
        public void setTm(String tm) {
            this.tm = tm;
        }
    }
}

/*
 * A bridge request bean with two more int fields, speed_shreshold and uptate_interval_time, both
 * zero until set.
 */
package com.letv.ads.util;

import com.letv.ads.bean.ADJSInBean;

public class SensorAdJsBridge extends ADJSInBean {
    private int speed_shreshold;
    private int uptate_interval_time;

    public void setSpeed_shreshold(int speed) { this.speed_shreshold = speed; }
    public int getUptate_interval_time() { return uptate_interval_time; }
    public void setUptate_interval_time(int interval) { this.uptate_interval_time = interval; }
}

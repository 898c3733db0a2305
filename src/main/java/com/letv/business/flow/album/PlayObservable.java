package com.letv.business.flow.album;

import com.letv.core.utils.LetvBaseObservable;

/**
 * The player's surroundings: the clock, the network and the battery, told to the controllers.
 */
public class PlayObservable extends LetvBaseObservable {

    public static final String ON_TIME_CHANGE = "PlayObservable1";
    public static final String ON_NET_CHANGE = "PlayObservable2";

    /** battery state (BatteryManager.BATTERY_STATUS_*) and charge in percent */
    public static class BatteryStatusNotify {
        public int batteryStatus;
        public int batterycurPower;

        public BatteryStatusNotify(int batteryStatus, int batterycurPower) {
            this.batteryStatus = batteryStatus;
            this.batterycurPower = batterycurPower;
        }
    }
}

// Stand-in for the ad SDK's settings: the debug switch and the device facts sent with ad requests.
package com.letv.ads.util;

public class Commons {
    public static boolean TEST = false;
    public static String PVERSION = "";
    public static String PCODE = "";
    public static String DEVICE_INFO = "";
    public static String DEVICE_ID = "";
    public static String MAC = "";
}

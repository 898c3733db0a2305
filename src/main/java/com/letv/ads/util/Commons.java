/*
 * Process-wide static settings, starting empty or false, that any code may overwrite.
 */
package com.letv.ads.util;

public class Commons {
    public static boolean TEST = false;
    public static String PVERSION = "";
    public static String PCODE = "";
    public static String DEVICE_INFO = "";
    public static String DEVICE_ID = "";
    public static String MAC = "";
}

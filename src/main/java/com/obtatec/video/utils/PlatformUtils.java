/*
 * Reads Android system properties to identify the device maker, the chipset family and whether
 * two-SD-card swapping is enabled. Each check is a stateless static call that reads one property.
 */
package com.obtatec.video.utils;

import android.os.SystemProperties;
import android.text.TextUtils;

public class PlatformUtils {
    private static final String sGioneeManufacturer = "GiONEE";

    public static boolean isGioneeDevice() {
        String manufactuer = SystemProperties.get("ro.product.manufacturer");
        // The match ignores case, so a manufacturer value of "gionee" or "GIONEE" also returns
        // true.
        return manufactuer.equalsIgnoreCase(sGioneeManufacturer);
    }
    
    public static boolean is2SDCardSwapSupport(){
        boolean result = false;
        // An absent property defaults to "no", and the match is case-sensitive, so only the exact
        // value "yes" turns the swap on.
        String manufactuer = SystemProperties.get("ro.gn.gn2sdcardswap", "no");
        if(manufactuer.equals("yes"))result = true;
        return result;
    }
    
    public static boolean isBasedOnQC() {
        String qcomSupport = SystemProperties.get("ro.hardware");
        return qcomSupport.equalsIgnoreCase("qcom");
    }
    
    public static boolean isBasedOnMTK() {
        String mtkSupport = SystemProperties.get("ro.mediatek.gemini_support");
        // Any non-empty value counts as MediaTek, whatever it says. A missing or empty property
        // gives false.
        return !TextUtils.isEmpty(mtkSupport);
    }
}

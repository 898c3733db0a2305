/**
 * Stand-in for the video SDK's native player engine: what its software decoder can do on this
 * CPU (needs VFP or NEON; 1 GHz and up for 720p, level 3, else level 1).
 */
package com.letv.component.player.utils;

public class NativeInfos {

    public static boolean ifSupportVfpOrNeon() {
        String features = " " + CpuInfosUtils.getCpuFeatures() + " ";
        return features.contains(" neon ") || features.contains(" vfp") || features.contains(" asimd ");
    }

    public static int getSupportLevel() {
        if (!ifSupportVfpOrNeon()) {
            return 0;
        }
        return CpuInfosUtils.getMaxCpuFrequence() >= 1000000 ? 3 : 1;
    }
}

// Stand-in for the video SDK's native player engine (CPU facts).
package com.letv.component.player.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the video SDK's native player engine: CPU facts read from /proc and /sys.
 */
public class CpuInfosUtils {

    /** Highest clock of cpu0 in kHz, 0 when the system does not tell. */
    public static long getMaxCpuFrequence() {
        String s = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The "Features" (ARM) or "flags" (x86) line of /proc/cpuinfo, "" when absent. */
    public static String getCpuFeatures() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("Features") || line.startsWith("flags")) {
                    return line.substring(line.indexOf(':') + 1);
                }
            }
        } catch (IOException e) {
            // no cpuinfo: no features
        } finally {
            close(in);
        }
        return "";
    }

    private static String readLine(String path) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path));
            return in.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(BufferedReader in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}

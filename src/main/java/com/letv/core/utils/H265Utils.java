/*
 * Decides, from the CPU's core count, cpu0's maximum frequency and its NEON flag, which decoding
 * features and resolution tiers the device passes. Each frequency or feature reading runs cat in a
 * child process, and release closes the reader and destroys that process. Only isSupport1300
 * caches its reading; the other checks read the frequency again on every call.
 */
package com.letv.core.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class H265Utils {
    
    private static final String TAG = "H265Utils";
    /**
     * Frequencies are in kHz as read from sysfs, so 1800 * 1000 is 1.8 GHz; the other limits use
     * the same scale.
     */
    private static final long CPU_FREQUENCE_LIMINT_1800MHZ = 1800 * 1000L;
    /**
     * 最低使用频率
     */
    private static final long CPU_FREQUENCE_LIMINT_1000MHZ = 1000 * 1000L;
    
    private static final long CPU_FREQUENCE_LIMINT_1500MHZ = 1500 * 1000L;

    /**
     * 这个值得单位是“K”
     */
    private static final long CPU_FREQUENCE_LIMINT_800MHZ = 800 * 1000L;
    
    /**
     * Zero means no reading yet; a failed read leaves it at zero, so the next isSupport1300 call
     * tries again.
     */
    private static  long cachedCpuFrequence = 0 ;
    public static boolean isSupport1300(){
        
        if(cachedCpuFrequence ==0){
            cachedCpuFrequence = getCpuFrequence();
        }
    	// Any reading of 800 MHz or more returns true; a failed read (0) returns false.
    	boolean ret = cachedCpuFrequence < CPU_FREQUENCE_LIMINT_800MHZ ;
        if (ret) {
            LogInfo.log(TAG, " getCpuFrequence() >= CPU_FREQUENCE_LIMINT_800MHZ ");
            return false;
        }
        return true;
    }

    /**
     * 是否支持H265 解码
     * @return  true: 支持H265解码
     */
    public static boolean isSupportH265(){
    	// Requires at least 1,000,000 kHz; NEON is probed only once the frequency passes.
    	boolean ret = getCpuFrequence() < CPU_FREQUENCE_LIMINT_1000MHZ;
    	if (ret) {
    		return false;
    	}
    	return ifSupportNeon();
    }
    
    /**
     * 适配规则如下： 
     *  双核1.5GHz以上
     *  四核1.0GHZ 以上
     */
    public static boolean isSupport720p() {
    	int Cpu_num = getNumCores();
        // Example: 2 cores at 1,600,000 kHz pass the first clause; 4 cores at 1,200,000 kHz fail
        // it but pass the second; 2 cores at 1,200,000 kHz fail both. Each clause may spawn its
        // own cat process.
        return (Cpu_num >= 2 && getCpuFrequence() >= CPU_FREQUENCE_LIMINT_1500MHZ) ||
        		(Cpu_num >= 4 && !(getCpuFrequence() < CPU_FREQUENCE_LIMINT_1000MHZ)) ;
    }
        
    /**
     * 适配规则如下： 
     *  四核1.8GHZ 以上
     */
    public static boolean isSupport1080p() {
    	int Cpu_num = getNumCores();
        return (Cpu_num >= 4 && !(getCpuFrequence() < CPU_FREQUENCE_LIMINT_1800MHZ)) ;
    }
    /**
     * 获得CPU内核数
     * @return
     */
    public static int getNumCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Pattern.matches needs the whole name to match, so cpu0 to cpu9 count but
                // cpufreq, cpuidle and cpu10 do not.
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // listFiles returns null when the directory cannot be listed; the resulting
            // NullPointerException lands in the catch, which reports one core.
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
    
    /**
     * @return cpu主频
     */
    public static long getCpuFrequence() {
        String str;
        long CPUFrequence = 0;
        Process process = null;
        BufferedReader reader = null;
        try {
            str = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            // Splitting on spaces hands ProcessBuilder the program and its argument directly, with
            // no shell in between.
            process = new ProcessBuilder(str.split(" ")).start();
            InputStreamReader in = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(in);
            if ((str = reader.readLine()) != null) {
                // Only the first line is read; a parse failure is caught below and leaves the
                // result at 0, as does an unreadable file.
                CPUFrequence = Long.parseLong(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogInfo.log(TAG, "获取cpu主频发生错误。");
        } finally {
            release(reader, process);
        }
        return CPUFrequence;
    }
    
    /**
     * @return 获取cpu的最小主频率
     */
    public static long getMinCpuFreq() {  
        long minCPUFrequence = 0;
        Process process = null;
        BufferedReader input = null;
        String str;  
        try {  
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
            process = new ProcessBuilder(cmd.split(" ")).start();  
            InputStreamReader ir = new InputStreamReader(process.getInputStream());  
            input = new BufferedReader(ir);  
            if ((str = input.readLine()) != null) {  
                    minCPUFrequence = Long.parseLong(str);  
            }  
        } catch (IOException ex) {  
            ex.printStackTrace();     
        } finally {
            release(input, process);
        }  
        return minCPUFrequence;       
    } 
    
    
    
    /**
     * 是否支持NEON指令集
     */
    public static boolean ifSupportNeon() {
        InputStream inputStream = null;
        BufferedReader reader = null;
        Process process = null;
        StringBuilder sb = new StringBuilder();
        String str = "";

        try {
            String cmd = "/system/bin/cat /proc/cpuinfo";
            process = new ProcessBuilder(cmd.split(" ")).start();

            inputStream = process.getInputStream();

            reader = new BufferedReader(new InputStreamReader(inputStream));

            while ((str = reader.readLine()) != null) {
                // Only Features lines are kept, so "neon" is looked for in the flag lists and not
                // in other cpuinfo fields; the match is case-sensitive.
                if (str.indexOf("Features") == -1) {
                    continue;
                }
                sb.append(str);
            }
        } catch (IOException ex) {
            // The appended text contains no "neon", so a read error yields false unless an earlier
            // Features line already had it.
            sb.append("Read InputStream Failure !!!");
            ex.printStackTrace();
        } finally {
            release(reader, process);
        }
        str = sb.toString();
        return str.indexOf("neon") != -1;
    }

    /**
     * Either argument may be null because release runs in finally after a failure at any step; the
     * reader is closed before the process is destroyed.
     */
    private static void release(BufferedReader reader, Process process) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (process != null) {
            process.destroy();
        }
    }
}

package com.obtatec.video.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lower-case hex digits; OnlineUtil names downloaded pictures with it.
 */
public class MD5Util {

    public static String getMD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

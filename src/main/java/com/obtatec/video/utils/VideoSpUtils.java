/*
 * Persists the video app's settings and cached data in Android SharedPreferences through static
 * getter/setter pairs, holding no state of its own. Each call opens its preferences file again and
 * each write uses commit(), so the value is on disk before the setter returns. Most keys share the
 * file VIDEO_PREFERENCES. Loop mode, auto-rotate and the YouJu flag each use a separate file. Each
 * getter returns a fixed default until its setter has run, and string lists are packed into one
 * '#'-separated string.
 */
package com.obtatec.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class VideoSpUtils {
    /**
     * Loop mode is stored as the string "on" or "off" in its own file "loop_mode_sp", not as a
     * boolean. loopModeTurnedOn reads it back, and the boolean returned by commit() is ignored.
     */
    public static void saveLoopModeStatus(Context context, boolean onOff) {
        SharedPreferences sp = context.getSharedPreferences("loop_mode_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sp.edit();
        if (onOff) {
            sEditor.putString("loop_mode", "on");
        } else {
            sEditor.putString("loop_mode", "off");
        }
        sEditor.commit();
    }

    /**
     * Returns true only for the exact stored string "on". A missing key reads as "off", so loop
     * mode is off until saveLoopModeStatus(context, true) has run.
     */
    public static boolean loopModeTurnedOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("loop_mode_sp", Context.MODE_PRIVATE);
        String status = sp.getString("loop_mode", "off");
        if (status.equals("on"))
            return true;
        else
            return false;
    }

    /**
     * Uses the same string encoding as loop mode, but in the file "auto_rotate_sp" with the values
     * "true" and "false".
     */
    public static void saveAutoRotateStatus(Context context, boolean autoRotate) {
        SharedPreferences sp = context.getSharedPreferences("auto_rotate_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sp.edit();
        if (autoRotate) {
            sEditor.putString("auto_rotate", "true");
        } else {
            sEditor.putString("auto_rotate", "false");
        }
        sEditor.commit();
    }

    public static boolean autoRotateTrue(Context context) {
        SharedPreferences sp = context.getSharedPreferences("auto_rotate_sp", Context.MODE_PRIVATE);
        // The default "true" makes auto-rotate count as on before anything is saved, which is the
        // opposite default to loop mode.
        String status = sp.getString("auto_rotate", "true");
        Log.i("autoRotateTrue", "autoRotateStatus " + status);
        if (status.equals("true"))
            return true;
        else
            return false;
    }

    /**
     * VIDEO_PREFERENCES is the file name and the other constants are keys inside it. Setters that
     * use literal keys ("hotWordsTime", "StartCount", "activeNotiTime", "videoSupplier") write
     * into the same file, so a new key must not clash with any of these.
     */
    private static final String AD_IS_AVAILABLE = "ad_report_cache";
    private static final String SPLASH_SMALL_FONT_STR = "splash_small_font_str";
    private static final String GALLERY_DATA = "gallery_data";
    private static final String HOT_DATA = "hot_data";
    private static final String UPGRADE_TIME = "upgrade_time";
    private static final String APP_VER = "app_ver";
    private static final String IS_SHOW_AD = "is_show_ad";
    private static final String FEEDBACK_USER_NUMBER = "feedback_usernumber";
    private static final String IS_USE_LOCAL_VERSION = "is_use_local_version";
    private static final String PUSH_RID = "rid";
    private static final String UPGRADE_FLAG = "upgrade_flag";
    private static final String SPLASH_SMALL_FONT_STR_UPDATE_TIME = "splash_small_font_str_update_time";
    private static final String IS_NEED_NETWORK_SETTING_WARN = "is_need_network_setting_warn";
    private static final String POP_VERSON_AND_MIITTRAFFIC_WARN_DIALOG = "pop_verson_and_miittraffic_warn_dialog";
    private static final String IS_YOUKU_STARTED = "is_youku_started";
    private static final String IS_ACTIVE_NOTI_SHOWED = "is_active_noti_showed";
    private static final String IS_NEED_DTS_ALERT = "is_need_dts_alert";
    private static final String VIDEO_PREFERENCES = "com.obtatec.video_preferences";

    /**
     * Unlike the other accessors of VIDEO_PREFERENCES, this pair opens the file with MODE_PRIVATE.
     * It still reads and writes the same file.
     */
    public static void setIsNeedShowDtsAlert(Context context, boolean isNeedWarn) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_PRIVATE);
        share.edit().putBoolean(IS_NEED_DTS_ALERT, isNeedWarn).commit();
    }

    public static boolean getIsNeedShowDtsAlert(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to true, so the alert counts as needed until it is explicitly set to false.
        boolean isNeed = share.getBoolean(IS_NEED_DTS_ALERT, true);
        return isNeed;
    }

    /**
     * Returns whatever saveHotWordsTimeToPref stored, which is a day-of-month number rather than
     * epoch milliseconds. It returns 0 if nothing was saved, and no day of month equals 0.
     */
    public static long getHotWordsTimeFromPref(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getLong("hotWordsTime", 0);
    }

    public static void saveHotWordsTimeToPref(Context context) {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Date.getDate() gives the day of the month, 1 to 31, in the default time zone. For
        // example, on the 15th this writes 15. A stored value therefore matches on the same day
        // number in any month.
        int days = date.getDate();
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putLong("hotWordsTime", days).commit();
    }

    /**
     * Reverses saveStrListToPref by splitting on "#" and dropping empty pieces. A missing key or
     * an empty string yields an empty list, never null. For example, "a#b#" gives [a, b] and
     * "a##b" also gives [a, b].
     */
    public static ArrayList<String> getStrListFromPref(Context context, String prefName) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        String s = share.getString(prefName, null);
        ArrayList<String> hotwords = new ArrayList<String>();
        if (null != s) {
            if (s.length() == 0) {
                return hotwords;
            } else {
                // String.split drops trailing empty strings, and the length check below drops
                // empty pieces in the middle. An item that itself contained "#" comes back as
                // several items.
                String[] ss = s.split("#");
                if (null != ss) {
                    for (int i = 0; i < ss.length; i++) {
                        if (null != ss[i] && ss[i].length() > 0) {
                            hotwords.add(ss[i]);
                        }
                    }
                }
            }
        }
        return hotwords;
    }

    /**
     * Each element is followed by "#", so ["a", "b"] is stored as "a#b#" and an empty list as "".
     * A null list writes nothing and leaves the previous value in place. Empty elements and
     * elements containing "#" do not survive a read back.
     */
    public static void saveStrListToPref(Context context, String prefName, ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                sb.append("#");
            }
            SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
            share.edit().putString(prefName, sb.toString()).commit();
        }
    }

    /**
     * Uses the same encoding as saveStrListToPref. Because the format is identical, either reader
     * can decode either writer's value.
     */
    public static void saveChannelNamesToPref(Context context, String prefName, ArrayList<String> channelNames) {
        StringBuffer sBuffer = new StringBuffer();
        if (null != channelNames) {
            for (int i = 0; i < channelNames.size(); i++) {
                sBuffer.append(channelNames.get(i));
                sBuffer.append("#");
            }
            SharedPreferences sp = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
            sp.edit().putString(prefName, sBuffer.toString()).commit();
        }

    }

    /**
     * Decodes exactly as getStrListFromPref does and has the same empty-list and splitting
     * behaviour.
     */
    public static ArrayList<String> getChannelNamesFromPref(Context context, String prefName) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        String s = share.getString(prefName, null);
        ArrayList<String> channelNames = new ArrayList<String>();
        if (null != s) {
            if (s.length() == 0) {
                return channelNames;
            } else {
                String[] ss = s.split("#");
                if (null != ss) {
                    for (int i = 0; i < ss.length; i++) {
                        if (null != ss[i] && ss[i].length() > 0) {
                            channelNames.add(ss[i]);
                        }
                    }
                }
            }
        }
        return channelNames;
    }

    /**
     * Reads from the separate file "youju_state". No setter exists in this class, so it returns
     * false unless other code writes "use_youju" to that file.
     */
    public static boolean isYouJuOpen(Context context) {
        SharedPreferences sp = context.getSharedPreferences("youju_state", Context.MODE_PRIVATE);
        boolean isUseYouJu = sp.getBoolean("use_youju", false);
        return isUseYouJu;
    }

    public static void setFeedbackUserNumber(Context context, String number) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(FEEDBACK_USER_NUMBER, number).commit();
    }

    public static String getFeedbackUserNumber(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        // The default of "" keeps the result non-null for callers.
        return share.getString(FEEDBACK_USER_NUMBER, "");
    }

    /**
     * Returns "" until setAppVer has stored a value.
     */
    public static String getAppVer(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getString(APP_VER, "");
    }

    public static void setAppVer(Context context, String s) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(APP_VER, s).commit();
    }

    public static void setUpgradeFlag(Context context, boolean isChange) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(UPGRADE_FLAG, isChange).commit();
    }

    public static boolean getUpgradeFlag(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        // Returns true when the flag has never been set.
        return share.getBoolean(UPGRADE_FLAG, true);
    }

    public static void setUpgradeTime(Context context, long date) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putLong(UPGRADE_TIME, date).commit();
    }

    public static long getUpgradeTime(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        // Returns 0 when no upgrade time has been stored. The unit is whatever the caller passed
        // to setUpgradeTime.
        return share.getLong(UPGRADE_TIME, 0);
    }

    public static void setPushRid(Context context, String rid) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(PUSH_RID, rid).commit();
    }

    public static String getPushRid(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        // Returns "-1" as the marker for "no id stored yet".
        String rid = share.getString(PUSH_RID, "-1");
        return rid;
    }

    /**
     * 存储与获取精品数据 精品推荐数据
     */
    public static void setGalleryData(Context context, String source) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(GALLERY_DATA, source).commit();
    }

    /**
     * Returns null when nothing is stored, unlike the string getters that default to "".
     */
    public static String getGalleryData(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getString(GALLERY_DATA, null);
    }

    /**
     * 存储与获取影视列表
     */
    public static void setHotData(Context context, String source) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(HOT_DATA, source).commit();
    }

    /**
     * Returns null when nothing is stored.
     */
    public static String getHotData(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getString(HOT_DATA, null);
    }

    /**
     * The key comes from the caller and lands in the same file as the fixed keys. A key such as
     * "hot_data" would therefore overwrite the value of setHotData.
     */
    public static void setHotChannelData(Context context, String source, String key) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(key, source).commit();
    }

    /**
     * Returns null when no value exists under the given key.
     */
    public static String getHotChannelData(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getString(key, null);
    }

    /**
     * Defaults to true, so ads count as allowed until set to false.
     */
    public static boolean getIsShowAD(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getBoolean(IS_SHOW_AD, true);
    }

    public static void setIsShowAD(Context context, boolean b) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(IS_SHOW_AD, b).commit();
    }

    /**
     * The flag is stored under "ad_report_cache" (the AD_IS_AVAILABLE constant) and reads back as
     * false until set.
     */
    public static void setIsAdCacheAvailable(Context context, boolean s) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(AD_IS_AVAILABLE, s).commit();
    }

    public static boolean getIsAdCacheAvailable(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getBoolean(AD_IS_AVAILABLE, false);
    }

    public static void setIsNeedNetworkSettingWarn(Context context, boolean isNeedWarn) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(IS_NEED_NETWORK_SETTING_WARN, isNeedWarn).commit();
    }

    /**
     * Defaults to true, so the dialog counts as due until set to false.
     */
    public static boolean getIsPopVersonAndMIITTrafficWarnDialog(Context context) {
        return context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS).getBoolean(
                POP_VERSON_AND_MIITTRAFFIC_WARN_DIALOG, true);
    }

    public static void setIsPopVersonAndMIITTrafficWarnDialog(Context context, boolean b) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(POP_VERSON_AND_MIITTRAFFIC_WARN_DIALOG, b).commit();
    }

    /**
     * Defaults to true until setIsNeedNetworkSettingWarn(false) is called.
     */
    public static boolean getIsNeedNetworkSettingWarn(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        boolean isNeedWarn = share.getBoolean(IS_NEED_NETWORK_SETTING_WARN, true);
        return isNeedWarn;
    }

    public static void setIsYoukuStarted(Context context, boolean val) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(IS_YOUKU_STARTED, val).commit();
    }

    /**
     * Defaults to false until setIsYoukuStarted(true) is called.
     */
    public static boolean getIsYoukuStarted(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        boolean isNeedWarn = share.getBoolean(IS_YOUKU_STARTED, false);
        return isNeedWarn;
    }

    public static void setIsActiveNotiShowed(Context context, boolean val) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(IS_ACTIVE_NOTI_SHOWED, val).commit();
    }

    /**
     * Returns the flag written by setIsActiveNotiShowed unchanged, and false if it was never
     * written.
     */
    public static boolean getIsNoActiveNotiShowed(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        boolean isNeedWarn = share.getBoolean(IS_ACTIVE_NOTI_SHOWED, false);
        return isNeedWarn;
    }

    /**
     * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException
     * before anything is written.
     */
    public static void setIsUseLocalVersion(Context context, Boolean isUseLocalVersion) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putBoolean(IS_USE_LOCAL_VERSION, isUseLocalVersion).commit();
    }

    public static boolean getIsUseLocalVersion(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getBoolean(IS_USE_LOCAL_VERSION, false);

    }

    /**
     * Returns 0 when the counter was never set. This class does not increment it; callers read the
     * value, change it and write it back with setStartCount.
     */
    public static int getStartCount(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getInt("StartCount", 0);
    }

    public static void setStartCount(Context context, int i) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putInt("StartCount", i).commit();
    }

    /**
     * Returns 0 until setActiveNotiTime stores a value.
     */
    public static long getActiveNotiTime(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getLong("activeNotiTime", 0);
    }

    public static void setActiveNotiTime(Context context, long l) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putLong("activeNotiTime", l).commit();
    }

    /**
     * Returns "" when no supplier is stored.
     */
    public static String getVideoSupplier(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getString("videoSupplier", "");
    }

    public static void setVideoSupplier(Context context, String s) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString("videoSupplier", s).commit();
    }

    /**
     * Returns "" until setSplashSmallFontStr stores text.
     */
    public static String getSplashSmallFontStr(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        return share.getString(SPLASH_SMALL_FONT_STR, "");
    }

    public static void setSplashSmallFontStr(Context context, String s) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putString(SPLASH_SMALL_FONT_STR, s).commit();
    }

    public static long getSplashSmallFontStrUpdateTime(Context context) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        // The default of -1 separates "never updated" from a stored time of 0.
        return share.getLong(SPLASH_SMALL_FONT_STR_UPDATE_TIME, -1);
    }

    public static void setSplashSmallFontStrUpdateTime(Context context, long l) {
        SharedPreferences share = context.getSharedPreferences(VIDEO_PREFERENCES, Context.MODE_MULTI_PROCESS);
        share.edit().putLong(SPLASH_SMALL_FONT_STR_UPDATE_TIME, l).commit();
    }

}

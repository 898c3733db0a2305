/*
 * Keeps player settings, user and membership flags, lite app download state, server texts and
 * location in one private SharedPreferences file, behind a single instance per process. Every
 * setter goes through put(), which picks the typed editor call from the value's class and applies
 * it. Getters read straight from the file and return a fixed default while a key has never been
 * stored.
 */
package com.letv.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video SDK's settings and user state, kept in SharedPreferences. getInstance() without a
 * Context works once getInstance(Context) ran (or the SDK's provider started).
 */
public class PreferencesManager {

    /**
     * The file name. A different name would start from an empty file, so every getter would return
     * its default.
     */
    private static final String NAME = "letv_sdk_preferences";
    private static PreferencesManager sInstance;
    private final SharedPreferences mSp;

    private PreferencesManager(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller creates the instance and later Contexts are ignored. Keeping the
     * application context means the singleton holds no Activity or Service, and synchronized stops
     * two threads from creating two instances.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized PreferencesManager getInstance() {
        // When no instance exists yet, LetvContentProvider.sContext must already be set, or
        // getApplicationContext() throws NullPointerException.
        return getInstance(LetvContentProvider.sContext);
    }

    /**
     * Boolean, Integer and Float values keep their type, and any other value is cast to String, so
     * a Long passed here throws ClassCastException. A key must be read with the getter of the type
     * it was stored as, or SharedPreferences throws ClassCastException.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = mSp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply() updates the in-memory map at once and writes the file in the background, so a
        // getter called right after a setter already sees the new value.
        editor.apply();
    }

    // player

    public float getBritness() {
        // Returns 0.3f until setBritness has stored a value.
        return mSp.getFloat("britness", 0.3f);
    }

    public void setBritness(float britness) {
        put("britness", britness);
    }

    public void setPlayLevel(int level) {
        put("play_level", level);
    }

    /** the stream level chosen last (1 low .. 4 super HD), standard at first */
    public int getPlayLevel() {
        return mSp.getInt("play_level", 2);
    }

    public boolean isLinkShellSwitch() {
        // Unlike the other flags here, this one reads as true while it has never been stored.
        return mSp.getBoolean("link_shell_switch", true);
    }

    public int getCrashCount() {
        return mSp.getInt("crash_count", 0);
    }

    public void setCrashCount(int count) {
        put("crash_count", count);
    }

    public void setUtp(boolean utp) {
        put("utp", utp);
    }

    public String getDownloadLocation() {
        return mSp.getString("download_location", "");
    }

    // user and membership (no sign-in in this app: nobody is logged in)

    public boolean isLogin() {
        return mSp.getBoolean("is_login", false);
    }

    public String getUserId() {
        return mSp.getString("user_id", "");
    }

    public boolean isVip() {
        return mSp.getBoolean("is_vip", false);
    }

    public long getVipCancelTime() {
        return mSp.getLong("vip_cancel_time", 0);
    }

    public long getCacheCancelTime() {
        return mSp.getLong("cache_cancel_time", 0);
    }

    public long getLastdays() {
        return mSp.getLong("last_days", 0);
    }

    public long getChkvipday() {
        return mSp.getLong("chk_vip_day", 0);
    }

    public boolean getUserPhoneNumberBindState() {
        return mSp.getBoolean("phone_bind_state", false);
    }

    /** The like-without-login hint is shown the first time only. */
    public boolean isLogoutCommentLikeDialogVisible() {
        // The count starts at 0, so the hint shows. After the first setLogoutCommentLikeCount call
        // the count is 1 and this returns false from then on.
        return mSp.getInt("logout_comment_like_count", 0) == 0;
    }

    public void setLogoutCommentLikeCount() {
        // Read, add one and store: the values go 0, 1, 2 and so on with each call.
        put("logout_comment_like_count", mSp.getInt("logout_comment_like_count", 0) + 1);
    }

    public boolean getChannelRecommendSwitch() {
        return mSp.getBoolean("channel_recommend_switch", false);
    }

    // lite app download

    public boolean getLiteDownloadCompleted() {
        return mSp.getBoolean("lite_download_completed", false);
    }

    public String getLiteDownLoadName() {
        return mSp.getString("lite_download_name", "");
    }

    public String getLiteDownLoadPath() {
        return mSp.getString("lite_download_path", "");
    }

    // server texts

    public void saveDialogMsgInfo(String info) {
        put("dialog_msg_info", info);
    }

    public void setWorldCupTime(String time) {
        put("world_cup_time", time);
    }

    public void setWorldCupPushText(String text) {
        put("world_cup_push_text", text);
    }

    // location

    public boolean getLocationState() {
        return mSp.getBoolean("location_state", false);
    }

    public void setLocationState(boolean state) {
        put("location_state", state);
    }

    public void setLocationCity(String city) {
        put("location_city", city);
    }

    public void setLocationLatitude(String latitude) {
        put("location_latitude", latitude);
    }

    public void setLocationLongitude(String longitude) {
        put("location_longitude", longitude);
    }
}

/*
 * Builds the device part of a request header. Model and OS text come from Build, while the Android
 * ID and the app version need a context.
 */
package com.letv.component.core.http.datamodel;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The device header of a LetvNewHttpParameter request. */
public class RequestHeader {
    private String udid;
    private String userName;
    private String model;
    private String os;
    private String appVersion;
    private long timeCost;

    /** Fills the header from the device; a null context leaves the ids empty. */
    public void initParam(Context context, long timeCost) {
        this.timeCost = timeCost;
        this.model = Build.MODEL;
        this.os = "android " + Build.VERSION.RELEASE;
        if (context != null) {
            this.udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // A failed package lookup leaves appVersion as an empty string, not null.
                this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                this.appVersion = "";
            }
        }
        // userName always mirrors udid as it stands after the lookup above.
        this.userName = udid;
    }

    public String getUdid() {
        return udid;
    }

    public String getUserName() {
        return userName;
    }
}

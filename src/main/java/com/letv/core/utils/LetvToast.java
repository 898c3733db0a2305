/*
 * Wraps one Toast, made once with empty text and a short duration; every setter changes that same
 * object, so a message, duration or gravity stays for later shows until it is changed.
 */
package com.letv.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's toast: one reusable toast whose message can be changed before each show().
 */
public class LetvToast {

    private final Toast mToast;

    public LetvToast(Context context) {
        // The application context keeps the toast from holding on to an activity.
        mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    public void setMessage(String message) {
        mToast.setText(message);
    }

    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}

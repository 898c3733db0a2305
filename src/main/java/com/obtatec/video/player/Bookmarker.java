package com.obtatec.video.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Remembers where each video was left: its play position and duration, kept per uri.
 */
class Bookmarker {
    private static final String PREFS = "bookmark";
    private final SharedPreferences mPrefs;

    public Bookmarker(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setBookmark(Uri uri, int bookmark, int duration) {
        mPrefs.edit().putString(uri.toString(), bookmark + "," + duration).commit();
    }

    /** The saved position, or null when the video has none. */
    public BookmarkerInfo getBookmark(Uri uri) {
        String saved = mPrefs.getString(uri.toString(), null);
        if (saved == null) {
            return null;
        }
        String[] parts = saved.split(",");
        return new BookmarkerInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }
}

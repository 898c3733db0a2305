/*
 * Looks up resource ids by name and type in the app's own package at runtime, so the component
 * needs no compile-time R references. Each public getter fixes the type passed to get.
 */
package com.letv.component.upgrade.utils;

import android.content.Context;

/** The app's resources looked up by name. */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getAnimId(Context context, String name) {
        return get(context, name, "anim");
    }
}

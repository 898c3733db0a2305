// Stand-in for the MediaTek gallery extension logger (com.mediatek.gallery3d.ext.MtkLog): the
// platform Log.
package com.mediatek.gallery3d.ext;

import android.util.Log;

public class MtkLog {

    public static int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }
}

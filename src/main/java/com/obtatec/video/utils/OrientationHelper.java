/*
 * Reports portrait for every orientation except landscape, so square or undefined configurations
 * also count as portrait.
 */
package com.obtatec.video.utils;

import android.content.res.Configuration;

import lorrotia.app.AmigoActivity;

public class OrientationHelper {

    public static boolean isPortraitScreen(AmigoActivity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}

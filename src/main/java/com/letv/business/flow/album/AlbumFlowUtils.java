package com.letv.business.flow.album;

import android.content.Context;
import android.os.Bundle;

/**
 * Builds the flow of a launch mode: 4 resolves a download address, every other mode plays.
 */
public class AlbumFlowUtils {

    public static final int LAUNCH_MODE_DOWNLOAD = 4;

    public static AlbumPlayFlow getPlayFlow(Context context, int launchMode, Bundle options) {
        if (launchMode == LAUNCH_MODE_DOWNLOAD) {
            return new AlbumDownloadFlow(context, launchMode, options);
        }
        return new AlbumPlayFlow(context, launchMode, options);
    }
}

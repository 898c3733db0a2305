// Stand-in for the ARK ad SDK: the outcome of a GIF download.
package com.letv.adlib.model.services;

import android.view.View;

public class LetvGifTask {

    public interface GifLoadingListener {
        void onLoadingFailed(String uri, View view);

        void onLoadingComplete(String uri, View view, byte[] data);
    }
}

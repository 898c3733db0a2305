/*
 * Hears a video's start, resume, stop, error, completion and load timeout.
 */
package com.letv.ads.util;

public interface IBootVideoPlayCallback {
    void onStart();

    void onResume();

    void onStop();

    void onError();

    void onComplate(boolean complete);

    void setLoadTimeout(boolean timeout);
}

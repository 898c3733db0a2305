package com.evnozo.avdsmart.callback;

/**
 * Told when an image load of ImageLoader2 ends.
 */
public interface AdCallback {
    void onLoaded();

    void onFailed();
}

package com.letv.android.client.album.controller;

import android.view.View;

import com.letv.android.client.view.PlayLoadLayout;

/**
 * The player's loading and error layer: loading while the flow resolves the address and the
 * player prepares, an error text (tap to retry) when it fails.
 */
public class AlbumLoadController {

    /** the video is to be pushed to a TV once landscape is left; reset on each turn to landscape */
    public static boolean sShouldPush;

    private final PlayLoadLayout mLayout;

    public AlbumLoadController(PlayLoadLayout layout) {
        mLayout = layout;
    }

    public void loading(String text) {
        mLayout.loading(text);
    }

    public void error(String text, View.OnClickListener retry) {
        mLayout.error(text, retry);
    }

    public void finish() {
        mLayout.finish();
    }

    public boolean isErrorTagShow() {
        return mLayout.isErrorShowing();
    }
}

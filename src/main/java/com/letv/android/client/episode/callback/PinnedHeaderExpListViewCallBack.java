package com.letv.android.client.episode.callback;

import android.view.View;

/**
 * Fills the pinned header of an expandable list with a group and fades it (alpha 0..255).
 */
public interface PinnedHeaderExpListViewCallBack {
    void configurePinnedHeader(View header, int groupPosition, int alpha);
}

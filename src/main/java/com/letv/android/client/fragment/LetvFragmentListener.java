package com.letv.android.client.fragment;

/**
 * A fragment of the album play page: its tag, the container it goes into, when it goes away, and
 * the calls made when the page shows or hides it.
 */
public interface LetvFragmentListener {

    String getTagName();

    int getContainerId();

    int getDisappearFlag();

    void onShow();

    void onHide();
}

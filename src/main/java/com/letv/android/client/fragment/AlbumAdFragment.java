/*
 * Ad playback fragment for the album play page: it gives the base ad fragment its tag name, the
 * container view id and a disappear flag of 2, and only logs when it is shown or hidden.
 */
package com.letv.android.client.fragment;

import com.obtatec.video.R;
import com.letv.ads.ADPlayFragment;
import com.letv.core.utils.LogInfo;

public class AlbumAdFragment extends ADPlayFragment implements LetvFragmentListener {
    @Override
    public String getTagName() {
        return "AlbumFragmentAd";
    }

    @Override
    public int getContainerId() {
        return R.id.play_album_ad_contain;
    }

    @Override
    public int getDisappearFlag() {
        return 2;
    }

    @Override
    public void onShow() {
        LogInfo.log("test", "ad fragment onshow");
    }

    @Override
    public void onHide() {
        LogInfo.log("test", "ad fragment onhide");
    }

}

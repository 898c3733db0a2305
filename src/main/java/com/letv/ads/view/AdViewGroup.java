/*
 * Shows a composite ad of media type 5 across several existing AdView containers, building one
 * child per container by reflection from HALF_PIC_ADS at the same index and adding it at the back
 * of that container. The element is stored as this group's tag; a click on the group reads it
 * back, uses the same web and APK handling as AdView, falls back to the client listener, and
 * reports the click to AdStatusManager.
 */
package com.letv.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.AdsManager;
import com.letv.ads.util.AdsUtils;
import com.letv.ads.util.LogInfo;

public class AdViewGroup extends RelativeLayout implements View.OnClickListener {

    /**
     * Slot i uses entry i, and each class needs a (Context, AttributeSet) constructor; a fourth
     * container would hit the array bound inside the try and get no child.
     */
    private static final Class[] HALF_PIC_ADS = new Class[] {
            AdImgaeView.class, AdTextView.class, AdTextView.class
    };

    private static final String TAG = "AdViewGroup";

    private AdView[] mAdViews;
    private AdView.ClientListener mClientListener;

    public AdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Containers are kept so setClientListener can reach them later.
     */
    public void showComplexAD(AdElementMime adInfo, AdView... adViews) {
        if (adViews != null && adViews.length <= 0) {
            return ;
        }

        mAdViews = adViews;
        switch (adInfo.mediaFileType) {
        case 5:
            final int len = adViews.length;
            for (int i = 0; i < len; i++) {
                if (!(adViews[i] instanceof AdView)) {
                    continue;
                }
                AdView adView = null;
                IAdView adItem = null;
                try {
                    adView = adViews[i];
                    // Any failure in lookup or construction leaves that slot empty instead of
                    // stopping the loop.
                    adItem = (IAdView) HALF_PIC_ADS[i].getConstructor(Context.class, AttributeSet.class).newInstance(adViews[i].getContext(), adViews[i].getAttributeSet());
                } catch (Exception e) {
                    adItem = null;
                }
                if (adItem == null || adView == null) {
                    continue;
                }
                adItem.showAD(adInfo);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;

                if (adItem instanceof View && ((View) adItem).getParent() == null) {
                    LogInfo.log(TAG, "showComplexAD add view mAdview=" + adItem);
                    adView.addView((View) adItem, 0, params);
                }
            }
            break;
        default:
            LogInfo.log(TAG, "showAD default type=" + adInfo.mediaFileType);
            break;
        }
        // The tag and click listener are set for every media type, so onClick can find the
        // element.
        setTag(adInfo);
        setOnClickListener(this);
    }

    private boolean handleADClick(AdElementMime mime) {
        if (mime == null) {
            return false;
        }
        boolean isHandled = false;
        switch (mime.clickShowType) {
        case 1:
        case 2:
            isHandled = true;
            clickGotoWeb(mime);
            break;
        case 5:
            isHandled = true;
            AdsManager.getInstance().downloadAndInstallApk(mime.getClickThrough(), mime.text);
            break;
        default:
            break;
        }
        return isHandled;
    }

    private void clickGotoWeb(AdElementMime mime) {
        String url = mime.getClickThrough();
        LogInfo.log(TAG, "clickGotoWeb() clickThrough=" + url);
        if (!TextUtils.isEmpty(url)) {
            AdsUtils.gotoWeb(getContext(), mime);
        }
    }

    /**
     * Containers are updated only when showComplexAD has already stored them; called earlier, the
     * listener stays only in this group.
     */
    public void setClientListener(AdView.ClientListener listener) {
        this.mClientListener = listener;
        if (mAdViews != null && mAdViews.length > 0) {
            final int len = mAdViews.length;
            for (int i = 0; i < len; i++) {
                mAdViews[i].setClientListener(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        AdElementMime adInfo = null;
        Object tag = v.getTag();
        if (tag instanceof AdElementMime) {
            adInfo = (AdElementMime) tag;
        }
        if (adInfo != null) {
            boolean isHandled = handleADClick(adInfo);
            if (!isHandled && mClientListener != null) {
                mClientListener.handleADClick(adInfo);
            }
            AdStatusManager manager = new AdStatusManager(adInfo);
            manager.onAdClicked();
        }
    }
}

package com.letv.android.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading/error/content frame of the play page's panels: PublicLoadLayoutPlayerLibs under the
 * name and in the call forms the panels use.
 */
public class PublicLoadLayout extends PublicLoadLayoutPlayerLibs {

    public PublicLoadLayout(Context context) {
        super(context);
    }

    public PublicLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** a frame holding the given layout as its content */
    public static PublicLoadLayout createPage(Context context, int layoutId) {
        PublicLoadLayout layout = new PublicLoadLayout(context);
        layout.addContent(layoutId);
        return layout;
    }

    public void setRefreshData(RefreshData refreshData) {
        setmRefreshData(refreshData);
    }

    /** the network error of the full-screen panel */
    public void fullNetError(boolean isShowContent) {
        netError(isShowContent);
    }
}

package com.letv.android.client.view;

import android.view.View;

/**
 * View calls that differ by API level; ViewHelper14 and ViewHelper16 override these defaults.
 */
public class ViewHelperFactory {

    /** For devices below API 14. */
    public static class ViewHelperDefault {

        protected View view;

        public ViewHelperDefault(View view) {
            this.view = view;
        }

        public void setScrollX(int value) {
            view.scrollTo(value, view.getScrollY());
        }

        public boolean isHardwareAccelerated() {
            return false;
        }

        public void postOnAnimation(Runnable action) {
            // about one frame later
            view.postDelayed(action, 16);
        }
    }
}

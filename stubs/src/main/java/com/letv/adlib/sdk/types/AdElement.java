// Stand-in for the ARK ad SDK: the base of an ad element (where a click leads).
package com.letv.adlib.sdk.types;

import java.io.Serializable;

public class AdElement implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What a click on the ad does; value() is the code carried in clickShowType. */
    public enum AdClickShowType {
        SHOW_NoAction(0), SHOW_InternalWebView(1), SHOW_ExternalWebBrowser(2), SHOW_EnterVideoPlayer(3),
        SHOW_EnterLivePlayer(4), SHOW_InstallAPK(5);

        private final int value;

        AdClickShowType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public String clickThrough;

    public String getClickThrough() {
        return clickThrough;
    }
}

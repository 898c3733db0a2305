// Stand-in for the ARK ad SDK: a boot (splash) ad, kept with the JSON it was read from.
package com.letv.adlib.sdk.types;

public class AdElementSplash extends AdElementMime {
    private static final long serialVersionUID = 1L;
    public String jsonStr;
}

/*
 * Reports a click on an ad view with a show type and two strings.
 */
package com.letv.ads.util;

public interface AdViewClickListener {
    void onClick(int clickShowType, String first, String second);
}

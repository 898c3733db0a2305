// Stand-in for the video SDK's statistics page ids (com.letv.datastatistics.util.PageIdConstant):
// the names of the pages that statistics reports come from.
package com.letv.datastatistics.util;

public class PageIdConstant {

    public static String fullPlayPage = "fullPlayPage";
    public static String halpPlayPage = "halfPlayPage";
}

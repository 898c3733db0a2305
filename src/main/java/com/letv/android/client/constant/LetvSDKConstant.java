/*
 * Builds a chain of integer event ids, each one higher than the field above it, so they must stay
 * in this textual order. The fields are not final, so they are not compile-time constants and
 * cannot be used as switch case labels.
 */
package com.letv.android.client.constant;

public class LetvSDKConstant {

    /**
     * Every id derives from this base, so changing it shifts them all.
     */
    private static int     eventId              = 0;

    /**
     * EVENT_MIN is 1 and EVENT_MAX is 14, with the events between taking 2 to 13; for example,
     * EVENT_PLAY_FAILURE is 9.
     */
    public static int EVENT_MIN                 = eventId + 1;
	public static int EVENT_PLAY_START          = EVENT_MIN + 1;
	public static int EVENT_PLAY_STOP           = EVENT_PLAY_START + 1;
	public static int EVENT_PLAY_PAUSE          = EVENT_PLAY_STOP + 1;
	public static int EVENT_PLAY_RESUME         = EVENT_PLAY_PAUSE + 1;
	public static int EVENT_PLAY_NEXT           = EVENT_PLAY_RESUME + 1;
	public static int EVENT_PLAY_PREV           = EVENT_PLAY_NEXT + 1;
	public static int EVENT_PLAY_IDLE           = EVENT_PLAY_PREV + 1;
	public static int EVENT_PLAY_FAILURE        = EVENT_PLAY_IDLE + 1; // 播放失败返回
	public static int EVENT_CLICK_DOWNLOAD      = EVENT_PLAY_FAILURE + 1;
	public static int EVENT_CLICK_FAVORITE      = EVENT_CLICK_DOWNLOAD + 1;
	public static int EVENT_VIDEO_LIST          = EVENT_CLICK_FAVORITE + 1;
	public static int EVENT_DOWNLOAD_INFO       = EVENT_VIDEO_LIST + 1;
	public static int EVENT_MAX                 = EVENT_DOWNLOAD_INFO + 1;

}

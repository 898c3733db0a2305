/*
 * Sends analytics events to Umeng and YouJu, each gated by its own AppConfig switch. Every path
 * goes through OnEventUmeng, which always logs but reaches Umeng only when AppConfig allows it.
 * YouJu receives the event string from the single-argument postEvent and the source from
 * postClickEvent. The other methods report to Umeng only. Only the two postEvent overloads catch
 * failures, so exceptions from the click, enter and splash methods reach the caller.
 */
package com.obtatec.video.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.youju.statistics.YouJuAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {
    
    private static final String TAG = "StatisticsUtils";

    /**
     * The event is logged even when Umeng reporting is disabled, so the logs show every attempt
     * and not only the events actually sent.
     */
    private static void OnEventUmeng(Context context, String eventId,
            Map<String, String> map_ekv) {
        LogUtil.i(TAG, "OnEventUmeng eventId="+eventId);
        if (AppConfig.getInstance().getUmengStatics()) {
            MobclickAgent.onEvent(context, eventId, map_ekv);
        }
    }

    public static void postDownloadFinishEvent(Context context) {
        postEvent(context, StatisticConstants.DOWNLOAD_FINISH);
    }

    public static void postDownloadStartEvent(Context context) {
        postEvent(context, StatisticConstants.DOWNLOAD_START);
    }

    public static void postEvent(Context context, String eventStr) {
        try {
            // Umeng
            Map<String, String> map_ekv = new HashMap<String, String>();
            // The attribute is the app's package name. A null context throws here, and the catch
            // below swallows the error, so neither SDK is called.
            map_ekv.put("Context", context.getPackageName());
            OnEventUmeng(context, eventStr, map_ekv);
            // YouJu
            if (AppConfig.getInstance().getYujuStatics()) {
                YouJuAgent.onEvent(context, eventStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other overload, this one attaches the caller's source and does not report to
     * YouJu.
     */
    public static void postEvent(Context context, String eventStr,
            String source) {
        try {
            Map<String, String> map_ekv = new HashMap<String, String>();
            map_ekv.put("SourceLocation", source);
            OnEventUmeng(context, eventStr, map_ekv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void postClickEvent(Context context, String source) {
        LogUtil.i(TAG,"postClickEvent source="+source);
        Map<String, String> map_ekv = new HashMap<String, String>();
        map_ekv.put("SourceLocation", source);
        OnEventUmeng(context, StatisticConstants.CLICK, map_ekv);
        if (AppConfig.getInstance().getYujuStatics()) {
            // YouJu gets the source text itself as its event ID, not the CLICK ID that Umeng
            // receives.
            YouJuAgent.onEvent(context, source);
        }
    }

    /**
     * This reports to Umeng only and has no try/catch, so any SDK exception propagates to the
     * caller.
     */
    public static void postEnterActivityEvent(Context context, String source) {
        LogUtil.i(TAG, "postEnterActivityEvent source=" + source);
        Map<String, String> map_ekv = new HashMap<String, String>();
        map_ekv.put("SourceLocation", source);
        OnEventUmeng(context, StatisticConstants.ENTER_ACTIVITY, map_ekv);
    }

    public static void postSplashEvent(Context context, String source) {
        LogUtil.i(TAG, "postSplashEvent source=" + source);
        Map<String, String> map_ekv = new HashMap<String, String>();
        map_ekv.put("SourceLocation", source);
        OnEventUmeng(context, StatisticConstants.EVENT_ID_SPLASH, map_ekv);
    }
}

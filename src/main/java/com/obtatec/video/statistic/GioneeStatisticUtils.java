package com.obtatec.video.statistic;

import android.os.Build;

import com.obtatec.video.utils.DeviceUtil;
import com.obtatec.video.utils.OnlineUtil;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Reports app events (200001 entry channel, 200002 a play) to the statistics path of the server.
 * Blocking; callers run it on a worker thread.
 */
public class GioneeStatisticUtils {

    private static final String PATH = "/video/api/statistic.do";

    /** Posts {"id":eventId, "model", "version", "time", "data":{...}}; throws when it is refused. */
    public static void postEvent(int eventId, String json) throws Exception {
        JSONObject event = new JSONObject();
        event.put("id", eventId);
        event.put("model", Build.MODEL);
        event.put("version", DeviceUtil.getVersionName());
        event.put("time", System.currentTimeMillis());
        event.put("data", new JSONObject(json));
        String code = OnlineUtil.getResponsetringByHttpURLConnection(
                OnlineUtil.getTestOrProductAps() + PATH, event.toString(), "POST");
        if (!"200".equals(code)) {
            throw new IOException("statistic event " + eventId + " refused: " + code);
        }
    }

    /** The entry channel a link came through. */
    public static String getDaoliuDataJsonString(String channel) throws Exception {
        JSONObject o = new JSONObject();
        o.put("channel", channel);
        return o.toString();
    }

    /** One play: ids of an online video, or the path of a local one (online 1 or 0). */
    public static String getPlayDataJsonString(String vid, String aid, String path, int online) throws Exception {
        JSONObject o = new JSONObject();
        o.put("vid", vid);
        o.put("aid", aid);
        o.put("path", path);
        o.put("online", online);
        return o.toString();
    }
}

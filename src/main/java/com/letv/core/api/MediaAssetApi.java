/*
 * Builds GET URLs for the media asset endpoints. Each public method passes a path and name/value
 * pairs to build, which adds pcode and version from LetvHttpApiConfig and URL-encodes every value.
 * The object holds no state, and both getInstance overloads return one shared instance. The host
 * is read from the system property on every build, so changing the property affects the next URL.
 */
package com.letv.core.api;

import android.content.Context;

import com.letv.core.utils.LetvUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URLs of the media asset server. They start from the system property
 * {@code server.url} when it is set, else from the SDK's api host.
 */
public class MediaAssetApi {

    private static final String DEFAULT_HOST = "http://api.mob.app.letv.com";

    /**
     * Created eagerly when the class loads.
     */
    private static final MediaAssetApi sInstance = new MediaAssetApi();

    public static MediaAssetApi getInstance() {
        return sInstance;
    }

    public static MediaAssetApi getInstance(Context context) {
        // Returns the same shared instance as getInstance().
        return sInstance;
    }

    private static String host() {
        return System.getProperty("server.url", DEFAULT_HOST);
    }

    /** host + path + "?" + the common parameters + the given name/value pairs */
    private static String build(String path, String... pairs) {
        // Names are appended as given and only values are encoded. For example,
        // build("/play/relate", "vid", "1", "pid", null, "cid", "2") gives host +
        // "/play/relate?pcode=…&version=…&vid=1&pid=&cid=2".
        StringBuilder sb = new StringBuilder(host()).append(path)
                .append("?pcode=").append(encode(LetvHttpApiConfig.getPcode()))
                .append("&version=").append(encode(LetvHttpApiConfig.getVersion()));
        // Steps by two through the varargs; a trailing name with no value is skipped, because i +
        // 1 must stay inside the array.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('&').append(pairs[i]).append('=').append(encode(pairs[i + 1]));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            // Null becomes an empty value, so the parameter still appears as "name=".
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8; this branch exists only to satisfy the
            // checked exception.
            return value;
        }
    }

    /** 合并接口：视频的剧集、相关、视频与专辑信息 */
    public String getCombineTabDataUrl(Context context, String markId, String cid, String zid, String vid, String pid) {
        // The device id is computed on each call and placed right after the common parameters.
        return build("/play/tabs", "devid", LetvUtils.generate_DeviceId(context), "markid", markId, "cid", cid,
                "zid", zid, "vid", vid, "pid", pid);
    }

    /** 专辑的剧集列表：按页（page, pagesize）或按年月（year, month） */
    public String getCombineDataVListUrl(Context context, String markId, String cid, String zid, String vid,
            String aid, String page, String pageSize, String year, String month) {
        // Both the paging pairs and the year/month pairs are always sent; whichever is null goes
        // out as an empty value.
        return build("/play/vlist", "markid", markId, "cid", cid, "zid", zid, "vid", vid, "aid", aid,
                "page", page, "pagesize", pageSize, "year", year, "month", month);
    }

    /** 相关视频 */
    public String getRelateUrl(String vid, String pid, String cid) {
        return build("/play/relate", "vid", vid, "pid", pid, "cid", cid);
    }

    /** 播放推荐 */
    public String getRequestPlayRecommendurl(Context context, String markId, String cid, String aid, String vid) {
        return build("/play/recommend", "markid", markId, "cid", cid, "aid", aid, "vid", vid);
    }

    /** 专题详情 */
    public String getTopicDeatil(Context context, String zid, String markId) {
        return build("/topic/detail", "zid", zid, "markid", markId);
    }

    /** 播放地址（视频信息与各路码流） */
    public String getVideoPlayUrl(Context context, String cid, String aid, String zid, String vid, String uid,
            String videoFormat, String ext, String tm) {
        // videoFormat goes out under the short name vf, and devid comes last.
        return build("/play/video", "cid", cid, "aid", aid, "zid", zid, "vid", vid, "uid", uid, "vf", videoFormat,
                "ext", ext, "tm", tm, "devid", LetvUtils.generate_DeviceId(context));
    }

    /** 下载地址；key 为 TimestampBean.generateVideoFileKey(id, tm) */
    public String getDownloadUrl(Context context, String id, String streamType, String tm, String key, long vid) {
        // The long vid is sent as decimal text; key is encoded like any other value.
        return build("/play/download", "mmsid", id, "stream", streamType, "tm", tm, "key", key, "vid",
                String.valueOf(vid), "devid", LetvUtils.generate_DeviceId(context));
    }

    /** 水印 */
    public String getWaterMarkUrl(Context context, int cid, long aid) {
        // The numeric ids become decimal text through String.valueOf.
        return build("/play/watermark", "cid", String.valueOf(cid), "aid", String.valueOf(aid));
    }
}

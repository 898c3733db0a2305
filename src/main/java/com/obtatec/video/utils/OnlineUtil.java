/*
 * Builds each request URL as the host plus "/video/api/" plus a path with URL-encoded query
 * values, fetches it with the shared GET helper, and turns the JSON answer into the app's beans by
 * hand or with Gson. Most failures come back as null. getSplashSmallFontStr and
 * getAllVideoSortList throw instead, so callers can keep what they already have. Picture downloads
 * write a temporary file and rename it, so the target path never holds a half-written file. No
 * state is shared between calls; each call opens its own connection and makes its own parser.
 */
package com.obtatec.video.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.obtatec.video.bean.HotItemBean;
import com.obtatec.video.bean.MainItems;
import com.obtatec.video.bean.OperationItem;
import com.obtatec.video.channel.bean.ChannelDetailItems;
import com.obtatec.video.channel.bean.ChannelsItem;
import com.obtatec.video.channel.bean.DetailItems;
import com.obtatec.video.videosort.SortItem;
import com.obtatec.video.videosort.SortItemKeyAndValue;
import com.obtatec.video.videosort.VideoSortItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's client of its server: splash ad, banners, hot list, channels, channel lists, filters
 * and search. Every call blocks, so callers run it on a worker thread. The server is the one the
 * "server.url" system property names, else the product host.
 */
public class OnlineUtil {

    private static final String TAG = "OnlineUtil";
    private static final String PRODUCT_HOST = "https://music.vendor.example";
    private static final String API = "/video/api/";
    /**
     * Applied separately to connecting and to every read, so a slow answer can take longer than 10
     * seconds in all.
     */
    private static final int TIMEOUT_MS = 10000;

    /** What a web page download should fetch: statu 0 the page's url, 1 {@link #url}, 2 nothing. */
    public static class WebViewUrlInfo {
        public int statu;
        public String url;
    }

    /**
     * Reads the property on every call, so setting "server.url" at run time redirects all later
     * requests; the host carries no trailing slash because API begins with one.
     */
    public static String getTestOrProductAps() {
        return System.getProperty("server.url", PRODUCT_HOST);
    }

    private static String api(String path) {
        return getTestOrProductAps() + API + path;
    }

    /**
     * A null value is sent as an empty one; UTF-8 is always available on the platform, so the
     * empty fallback in the catch is not expected to run.
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Only configures the connection; nothing goes over the network until the status code or a
     * stream is asked for.
     */
    private static HttpURLConnection open(String url, String method, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    /**
     * Reads until the stream ends, then closes it; the whole body is held in memory at once.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The body of a successful answer, or null. */
    public static String getResponseStringByHttpsURLConnection(String url, String method) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, method, TIMEOUT_MS);
            // Any status other than 200, such as 204 or 404, gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (Exception e) {
            LogUtil.i(TAG, "request failed " + e);
            return null;
        } finally {
            // Runs on every path, the early return included, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Sends the request (with the body, if any) and gives the answer's status code as text, or null. */
    public static String getResponsetringByHttpURLConnection(String url, String body, String method) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, method, TIMEOUT_MS);
            // A body is written only for methods other than GET, because in HttpURLConnection
            // writing output on a GET turns the request into a POST.
            if (body != null && body.length() > 0 && !"GET".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Only the code is returned and the answer body is never read; the statistics post
            // compares this text with "200".
            return String.valueOf(conn.getResponseCode());
        } catch (Exception e) {
            LogUtil.i(TAG, "report failed " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Every reader goes through this GET, so all of them share TIMEOUT_MS and the null-on-failure
     * rule.
     */
    private static String get(String url) {
        return getResponseStringByHttpsURLConnection(url, "GET");
    }

    // ---------- splash ----------

    /** The splash ad answer for the screen sizes ("h*w,h*w"); isCache "1" fetches for the cache. */
    public static String getAdItemBeanResponse(String adSize, String isCache) {
        // Example: adSize "1920*1080,1280*720" goes out as size=1920*1080%2C1280*720, because
        // URLEncoder keeps '*' and encodes the comma.
        return get(api("splashAd.do?size=" + enc(adSize) + "&cache=" + enc(isCache)));
    }

    /** Saves the picture as dir/MD5(url), waiting at most waitMs for the server. */
    public static void loadMusicCoverPictureFromNetwork(String dir, String url, int waitMs) {
        // Naming by the URL's MD5 puts the same picture at the same path each time, so a repeat
        // call overwrites the file instead of adding one. A null url yields the name "null", but
        // download then returns before touching any file.
        download(dir + "/" + MD5Util.getMD5(url), url, waitMs);
    }

    public static void loadPictureFromNetwork(String savePath, String url) {
        download(savePath, url, TIMEOUT_MS);
    }

    /** Downloads into a temporary file beside the target and renames it when complete. */
    private static boolean download(String savePath, String url, int timeout) {
        if (url == null || url.length() == 0) {
            return false;
        }
        HttpURLConnection conn = null;
        // The .tmp file sits beside the target so that the rename stays on one volume, and the
        // catch deletes it when the download fails.
        File tmp = new File(savePath + ".tmp");
        try {
            conn = open(url, "GET", timeout);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = tmp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The inner finally closes the file even when the write throws, so the catch below can
            // delete it.
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(readAll(conn.getInputStream()));
            } finally {
                out.close();
            }
            // The target path appears only here, after the whole body has been written.
            return tmp.renameTo(new File(savePath));
        } catch (Exception e) {
            LogUtil.i(TAG, "download failed " + e);
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The small print under the splash; throws when there is no answer, so the old text stays. */
    public static String getSplashSmallFontStr() throws Exception {
        String json = get(api("splashText.do"));
        if (json == null) {
            throw new IOException("no splash text");
        }
        // getString throws when "text" is missing, which also leaves the old text in place.
        return new JSONObject(json).getString("text");
    }

    public static WebViewUrlInfo getWebViewUrl(String url) {
        // No answer, bad JSON or a missing "statu" all end in the catch and give null; for example
        // {"statu":1,"url":"u"} gives statu 1 and url "u".
        try {
            JSONObject o = new JSONObject(get(api("webViewUrl.do?url=" + enc(url))));
            WebViewUrlInfo info = new WebViewUrlInfo();
            info.statu = o.getInt("statu");
            // Passing null as the fallback keeps url null when the key is absent, rather than
            // empty.
            info.url = o.optString("url", null);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------- home ----------

    public static List<OperationItem> getBannerInfo() {
        try {
            OperationItem[] items = new Gson().fromJson(
                    new JSONObject(get(api("bannerGet.do"))).getJSONArray("data").toString(), OperationItem[].class);
            // Copied into an ArrayList so that callers can add or remove items, which the
            // fixed-size list from Arrays.asList does not allow.
            return new ArrayList<OperationItem>(Arrays.asList(items));
        } catch (Exception e) {
            return null;
        }
    }

    /** The channel blocks of the home page, or null. */
    public static ArrayList<MainItems> requestMainItemInfo() {
        try {
            // optString fills in "" for a missing field, but a block without a "data" array throws
            // and turns the whole result into null.
            JSONArray arr = new JSONObject(get(api("mainItemsGet.do"))).getJSONArray("data");
            ArrayList<MainItems> list = new ArrayList<MainItems>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                MainItems m = new MainItems();
                m.setCn(o.optString("cn"));
                m.setCi(o.optString("ci"));
                m.setType(o.optString("type"));
                List<HotItemBean> items = new ArrayList<HotItemBean>();
                JSONArray data = o.getJSONArray("data");
                for (int j = 0; j < data.length(); j++) {
                    JSONObject d = data.getJSONObject(j);
                    HotItemBean h = new HotItemBean();
                    h.mAlbumId = d.optString("aid");
                    h.mVideoId = d.optString("vid");
                    h.mTargetName = d.optString("tn");
                    h.mCatetoryId = d.optString("ci");
                    h.mCatetoryName = d.optString("cn");
                    h.mPicUrlH = d.optString("picH");
                    h.mPicUrlW = d.optString("picW");
                    h.mSubName = d.optString("sc");
                    h.mRightCorner = d.optString("rc");
                    items.add(h);
                }
                m.setData(items);
                list.add(m);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------- channels ----------

    private static <T> T parse(String url, Class<T> type) {
        // Gson also returns null for an empty body, so callers get null for no answer, an empty
        // answer or bad JSON alike.
        String json = get(url);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static ChannelsItem requestChannelInfo() {
        return parse(api("channelGet.do"), ChannelsItem.class);
    }

    /** A channel's newest (order 0) or hottest (order 1) videos, at most limit of them. */
    public static ChannelDetailItems requestChannelDetailInfo(int order, String limit, String categoryId, Context context) {
        // Example: order 1, limit "20", categoryId "5" requests
        // channelDetailGet.do?order=1&limit=20&ci=5.
        return parse(api("channelDetailGet.do?order=" + order + "&limit=" + enc(limit) + "&ci=" + enc(categoryId)),
                ChannelDetailItems.class);
    }

    /**
     * One page (1-based) of a channel's list; filterString ("&k=v...", from the filter screen) is
     * added to the query as it is. total is the number of items in this page.
     */
    public static DetailItems requestDetailItemInfo(String type, String categoryId, int page, int pageSize,
            String filterString) {
        // filterString is appended raw, so it must already begin with "&" and be encoded;
        // "&area=1" makes the URL end in &ps=20&area=1.
        DetailItems items = parse(api("channelListGet.do?type=" + enc(type) + "&ci=" + enc(categoryId)
                + "&page=" + page + "&ps=" + pageSize + (filterString == null ? "" : filterString)), DetailItems.class);
        if (items != null) {
            // Requires the parsed answer to carry a data list; a page holding 20 items sets total
            // to 20, whatever the channel's full count.
            items.setTotal(items.getData().size());
        }
        return items;
    }

    /** The filter groups of a channel. */
    public static ArrayList<VideoSortItem> getAllVideoSortList(Context context, String categoryId) throws Exception {
        // Any missing key met by getString or getInt throws as well, so one bad group fails the
        // whole list. The nesting is data, then groups with parentTag, parentId and sortList, then
        // children with childTag, videoType and list, then key and value pairs.
        String json = get(api("sortListGet.do?ci=" + enc(categoryId)));
        if (json == null) {
            throw new IOException("no filter list");
        }
        JSONArray arr = new JSONObject(json).getJSONArray("data");
        ArrayList<VideoSortItem> groups = new ArrayList<VideoSortItem>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject g = arr.getJSONObject(i);
            VideoSortItem group = new VideoSortItem();
            group.setVideoParentTag(g.getString("parentTag"));
            group.setVideoParentId(g.getInt("parentId"));
            List<SortItem> children = new ArrayList<SortItem>();
            JSONArray sortList = g.getJSONArray("sortList");
            for (int j = 0; j < sortList.length(); j++) {
                JSONObject c = sortList.getJSONObject(j);
                SortItem child = new SortItem();
                child.setVideoChildTag(c.getString("childTag"));
                child.setVideoType(c.getString("videoType"));
                List<SortItemKeyAndValue> kvs = new ArrayList<SortItemKeyAndValue>();
                JSONArray list = c.getJSONArray("list");
                for (int k = 0; k < list.length(); k++) {
                    SortItemKeyAndValue kv = new SortItemKeyAndValue();
                    kv.setVideoChildKey(list.getJSONObject(k).getString("key"));
                    kv.setVideoChildValue(list.getJSONObject(k).getString("value"));
                    kvs.add(kv);
                }
                child.setList(kvs);
                children.add(child);
            }
            group.setSortList(children);
            groups.add(group);
        }
        return groups;
    }

    // ---------- search ----------

    /** {"al":[albums], "vl":[videos]} for one page (1-based) of the keyword's results, or null. */
    public static String searchByKeyword(Context context, String keyword, int page, int pageSize) {
        // Example: keyword "a b" goes out as wd=a+b, since URLEncoder encodes a space as '+'.
        return get(api("search.do?wd=" + enc(keyword) + "&page=" + page + "&ps=" + pageSize));
    }

    /** {"data":[{"a":word}]}: words that go on from the input, or null. */
    public static String getSearchRelatedWords(Context context, String input) {
        return get(api("relatedWords.do?wd=" + enc(input)));
    }

    /** {"data":[{"hw":word}]}: the ranked hot words, or null. */
    public static String getHotWords(Context context) {
        return get(api("hotWords.do"));
    }

    /** The words being searched now, or null. */
    public static List<String> getCurrentWords(Context context) {
        try {
            // No answer, or any entry without "w", ends in the catch, so callers get the full list
            // or null, never part of one.
            JSONArray arr = new JSONObject(get(api("currentWords.do"))).getJSONArray("data");
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getJSONObject(i).getString("w"));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** Tells the server that a current word was picked. */
    public static void feedbackCurrentWords(Context context, String word) {
        get(api("currentWordsFeedback.do?wd=" + enc(word)));
    }
}

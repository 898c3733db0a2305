/**
 * Stand-in for the video SDK's media asset server (the paths MediaAssetApi and LetvSDK build),
 * answering from stubs/server/data/letv.json in the {"header":{"status","markid"},"body"} envelope:
 * status 1 data, 2 no data (unknown id, page past the end), 4 not updated (the request's markid is
 * the catalogue's), 5 parameter error (a download key that does not match).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every envelope path goes through route, which reloads letv.json on each request and turns album
 * posters and each video's picAll into /media URLs of this server before the answer runs. The
 * markid check applies only to paths registered with true, so relate, video, download and
 * watermark always compute an answer. An answer returns null for status 2 or throws Status for
 * another status, and in both cases the body is an empty object. Stream addresses lead to
 * /play/dispatch, which returns where the file lies under /media. A download is accepted only when
 * "key" equals StubServer.md5 of mmsid, a comma and tm; for example, mmsid 42 and tm 100 hash the
 * text "42,100".
 */
public class LetvRoutes implements StubServer.Routes {

    static final int NORMAL = 1;
    static final int NODATA = 2;
    static final int NOUPDATE = 4;
    static final int PARAMETERSERR = 5;

    private JSONObject catalogue() {
        return JSON.parseObject(StubServer.readData("letv.json"));
    }

    private interface Answer {
        /** the body, or null for no data; may throw Status for another envelope status */
        JSONObject answer(JSONObject cat, Map<String, String> p, String host);
    }

    private static class Status extends RuntimeException {
        final int status;

        Status(int status) {
            this.status = status;
        }
    }

    @Override
    public void register(StubServer server) {
        route(server, "/play/tabs", true, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                return tabs(cat, p);
            }
        });
        route(server, "/play/vlist", true, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                return vlist(cat, p);
            }
        });
        route(server, "/play/relate", false, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                return relate(cat, p);
            }
        });
        route(server, "/play/recommend", true, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                return recommend(cat, p);
            }
        });
        route(server, "/topic/detail", true, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                return topicDetail(cat, p);
            }
        });
        route(server, "/play/video", false, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                JSONObject v = find(cat.getJSONArray("videos"), "vid", p.get("vid"));
                return v == null ? null : playInfo(cat, v, host, false);
            }
        });
        route(server, "/play/download", false, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                String id = p.get("mmsid");
                if (!StubServer.md5((id + "," + p.get("tm")).getBytes(StandardCharsets.UTF_8)).equals(p.get("key"))) {
                    throw new Status(PARAMETERSERR);
                }
                JSONObject v = find(cat.getJSONArray("videos"), "mmsid", id);
                if (v == null) {
                    v = find(cat.getJSONArray("videos"), "vid", id);
                }
                return v == null ? null : playInfo(cat, v, host, true);
            }
        });
        route(server, "/play/watermark", false, new Answer() {
            public JSONObject answer(JSONObject cat, Map<String, String> p, String host) {
                JSONObject wm = find(cat.getJSONArray("watermarks"), "cid", p.get("cid"));
                if (wm == null) {
                    return null;
                }
                JSONArray data = new JSONArray();
                for (Object o : wm.getJSONArray("imgs")) {
                    JSONObject img = ((JSONObject) o).clone();
                    img.put("url", host + "/media/" + img.getString("url"));
                    data.add(img);
                }
                JSONObject result = new JSONObject(true);
                result.put("offset", wm.getString("offset"));
                result.put("data", data);
                result.put("cid", wm.getString("cid"));
                result.put("pid", p.get("aid"));
                JSONObject body = new JSONObject();
                body.put("result", result);
                return body;
            }
        });
        // The dispatch address of a stream: answers where the file really is.
        server.handle("/play/dispatch", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                JSONObject v = find(catalogue().getJSONArray("videos"), "vid", p.get("vid"));
                if (v == null) {
                    StubServer.send(ex, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject o = new JSONObject(true);
                o.put("status", 200);
                // a download has an address of its own for each video (the same file under it)
                o.put("location", StubServer.host(ex) + "/media/" + v.getString("file")
                        + ("1".equals(p.get("download")) ? "?vid=" + v.getString("vid") : ""));
                StubServer.sendJson(ex, JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
            }
        });
    }

    /** One envelope path; with markid, a request carrying the catalogue's markid is "not updated". */
    private void route(StubServer server, String path, final boolean markid, final Answer answer) {
        server.handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                JSONObject cat = withPictures(catalogue(), StubServer.host(ex));
                String mark = cat.getString("markid");
                JSONObject header = new JSONObject(true);
                JSONObject body = null;
                int status;
                if (markid && mark.equals(p.get("markid"))) {
                    status = NOUPDATE;
                } else {
                    try {
                        body = answer.answer(cat, p, StubServer.host(ex));
                        status = body == null ? NODATA : NORMAL;
                    } catch (Status s) {
                        status = s.status;
                    }
                }
                header.put("status", status);
                header.put("markid", mark);
                JSONObject o = new JSONObject(true);
                o.put("header", header);
                o.put("body", body == null ? new JSONObject() : body);
                StubServer.sendJson(ex, JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
            }
        });
    }

    /** the album posters as URLs of this server; each video's pictures (picAll) are its album's poster */
    private static JSONObject withPictures(JSONObject cat, String host) {
        for (Object o : cat.getJSONArray("albums")) {
            ((JSONObject) o).put("pic", host + "/media/" + ((JSONObject) o).getString("pic"));
        }
        for (Object o : cat.getJSONArray("videos")) {
            String pic = find(cat.getJSONArray("albums"), "id", ((JSONObject) o).getString("pid")).getString("pic");
            JSONObject pics = new JSONObject(true);
            pics.put("320*200", pic);
            pics.put("200*150", pic);
            ((JSONObject) o).put("picAll", pics);
        }
        return cat;
    }

    static JSONObject find(JSONArray list, String key, String value) {
        if (list == null || value == null) {
            return null;
        }
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    private static JSONArray videosOf(JSONObject cat, String pid) {
        JSONArray out = new JSONArray();
        for (Object o : cat.getJSONArray("videos")) {
            if (((JSONObject) o).getString("pid").equals(pid)) {
                out.add(video((JSONObject) o));
            }
        }
        return out;
    }

    /** a catalogue video as the client's VideoBean keys */
    private static JSONObject video(JSONObject v) {
        JSONObject o = v.clone();
        o.remove("file");
        o.put("title", v.getString("nameCn"));
        return o;
    }

    private static JSONObject album(JSONObject a) {
        JSONObject o = a.clone();
        o.put("aid", a.get("id"));
        return o;
    }

    private JSONObject tabs(JSONObject cat, Map<String, String> p) {
        String zid = p.get("zid");
        if (zid != null && !zid.isEmpty() && !"0".equals(zid)) {
            JSONObject topic = find(cat.getJSONArray("topics"), "zid", zid);
            return topic == null ? null : topicTabs(cat, topic);
        }
        JSONObject v = find(cat.getJSONArray("videos"), "vid", p.get("vid"));
        JSONObject a = v != null ? find(cat.getJSONArray("albums"), "id", v.getString("pid"))
                : find(cat.getJSONArray("albums"), "id", p.get("pid"));
        if (a == null) {
            return null;
        }
        JSONArray list = videosOf(cat, a.getString("id"));
        if (v == null) {
            v = find(cat.getJSONArray("videos"), "vid", ((JSONObject) list.get(0)).getString("vid"));
        }
        JSONObject data = new JSONObject(true);
        data.put("style", a.getString("style"));
        data.put("videoList", "3".equals(a.getString("style")) ? byDate(list, null, null) : page(a, list, 1, 100));
        JSONObject tabVideoList = new JSONObject(true);
        tabVideoList.put("isCurrent", "1");
        tabVideoList.put("data", data);
        JSONObject relData = new JSONObject(true);
        relData.put("style", "2");
        relData.put("videoList", page(a, others(cat, a.getString("id")), 1, 100));
        JSONObject tabRelate = new JSONObject(true);
        tabRelate.put("isCurrent", "0");
        tabRelate.put("data", relData);
        JSONObject body = new JSONObject(true);
        body.put("tabVideoList", tabVideoList);
        body.put("tabRelate", tabRelate);
        body.put("videoInfo", video(v));
        body.put("albumInfo", album(a));
        return body;
    }

    private JSONObject topicTabs(JSONObject cat, JSONObject topic) {
        JSONArray albums = new JSONArray();
        JSONArray videos = new JSONArray();
        for (Object id : topic.getJSONArray("albums")) {
            JSONObject a = find(cat.getJSONArray("albums"), "id", String.valueOf(id));
            albums.add(album(a));
            videos.addAll(videosOf(cat, a.getString("id")));
        }
        JSONObject desc = new JSONObject(true);
        desc.put("name", topic.getString("nameCn"));
        desc.put("subTitle", topic.getString("subTitle"));
        JSONObject zt = new JSONObject(true);
        zt.put("subject", subject(topic));
        zt.put("tabAlbumList", albums);
        JSONObject vl = new JSONObject(true);
        vl.put("videoInfoList", videos);
        vl.put("totalNum", String.valueOf(videos.size()));
        zt.put("tabVideoList", vl);
        JSONObject body = new JSONObject(true);
        body.put("tabDesc", desc);
        body.put("tabZtList", zt);
        return body;
    }

    private static JSONObject subject(JSONObject topic) {
        JSONObject s = new JSONObject(true);
        s.put("id", topic.get("zid"));
        s.put("type", topic.get("type"));
        s.put("nameCn", topic.getString("nameCn"));
        s.put("subTitle", topic.getString("subTitle"));
        return s;
    }

    /** videos of the albums of the same channel, but not of this album */
    private static JSONArray others(JSONObject cat, String pid) {
        JSONObject a = find(cat.getJSONArray("albums"), "id", pid);
        JSONArray out = new JSONArray();
        for (Object o : cat.getJSONArray("videos")) {
            JSONObject v = (JSONObject) o;
            if (!v.getString("pid").equals(pid) && v.getString("cid").equals(a.getString("cid"))) {
                out.add(video(v));
            }
        }
        return out;
    }

    /** one page of the list, counts as digit strings; null past the end */
    private static JSONObject page(JSONObject a, JSONArray list, int page, int size) {
        int from = (page - 1) * size;
        if (page < 1 || size < 1 || (from >= list.size() && page > 1)) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("videoInfoList", new JSONArray(list.subList(from, Math.min(list.size(), from + size))));
        o.put("pagenum", String.valueOf(page));
        o.put("totalNum", String.valueOf(list.size()));
        o.put("episodeNum", a.getString("episode"));
        o.put("showOuterVideolist", "0");
        o.put("varietyShow", a.getString("varietyShow"));
        return o;
    }

    /** {"yyyy":{"mm":[videos]}} by release date, newest first, optionally one year/month */
    private static JSONObject byDate(JSONArray list, String year, String month) {
        TreeMap<String, TreeMap<String, JSONArray>> years = new TreeMap<String, TreeMap<String, JSONArray>>();
        for (Object o : list) {
            JSONObject v = (JSONObject) o;
            String[] d = v.getString("releaseDate").split("-");
            if ((year != null && !year.equals(d[0])) || (month != null && !month.equals(d[1]))) {
                continue;
            }
            TreeMap<String, JSONArray> months = years.get(d[0]);
            if (months == null) {
                months = new TreeMap<String, JSONArray>();
                years.put(d[0], months);
            }
            if (!months.containsKey(d[1])) {
                months.put(d[1], new JSONArray());
            }
            months.get(d[1]).add(v);
        }
        if (years.isEmpty()) {
            return null;
        }
        JSONObject out = new JSONObject(true);
        for (String y : years.descendingKeySet()) {
            JSONObject m = new JSONObject(true);
            for (String mm : years.get(y).descendingKeySet()) {
                m.put(mm, years.get(y).get(mm));
            }
            out.put(y, m);
        }
        return out;
    }

    private JSONObject vlist(JSONObject cat, Map<String, String> p) {
        JSONObject a = find(cat.getJSONArray("albums"), "id", p.get("aid"));
        if (a == null) {
            return null;
        }
        JSONArray list = videosOf(cat, a.getString("id"));
        String year = p.get("year");
        JSONObject body = new JSONObject(true);
        if (year != null && !year.isEmpty()) {
            String month = p.get("month");
            JSONObject dates = byDate(list, year, month == null || month.isEmpty() ? null : month);
            if (dates == null) {
                return null;
            }
            body.put("videoList", dates);
            return body;
        }
        JSONObject pg = page(a, list, StubServer.num(p.get("page"), 1), StubServer.num(p.get("pagesize"), 100));
        if (pg == null) {
            return null;
        }
        body.put("style", a.getString("style"));
        body.put("videoList", pg);
        return body;
    }

    /**
     * Related: "relate" = the other albums of the channel, "recommend" = videos of those albums,
     * "selfVideo" = the asked video.
     */
    private JSONObject relate(JSONObject cat, Map<String, String> p) {
        JSONObject v = find(cat.getJSONArray("videos"), "vid", p.get("vid"));
        if (v == null) {
            return null;
        }
        JSONArray relate = new JSONArray();
        for (Object o : cat.getJSONArray("albums")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("cid").equals(v.getString("cid")) && !a.getString("id").equals(v.getString("pid"))) {
                JSONObject r = new JSONObject(true);
                r.put("pid", a.getString("id"));
                r.put("cid", a.getString("cid"));
                r.put("type", a.getString("type"));
                r.put("nameCn", a.getString("nameCn"));
                r.put("subTitle", a.getString("subTitle"));
                r.put("episode", a.getString("episode"));
                r.put("nowEpisodes", a.getString("nowEpisodes"));
                r.put("isEnd", a.getString("isEnd"));
                JSONObject pics = new JSONObject();
                pics.put("pic320", a.getString("pic"));
                r.put("picCollections", pics);
                relate.add(r);
            }
        }
        JSONArray rec = new JSONArray();
        for (Object o : others(cat, v.getString("pid"))) {
            JSONObject ov = (JSONObject) o;
            JSONObject r = new JSONObject(true);
            r.put("id", ov.get("vid"));
            r.put("pid", ov.get("pid"));
            r.put("cid", ov.get("cid"));
            r.put("type", 1);
            r.put("title", ov.getString("nameCn"));
            r.put("pidname", find(cat.getJSONArray("albums"), "id", ov.getString("pid")).getString("nameCn"));
            r.put("subname", ov.getString("subTitle"));
            r.put("pic320", ov.getJSONObject("picAll").getString("320*200"));
            r.put("duration", ov.getString("duration"));
            rec.add(r);
        }
        JSONObject body = new JSONObject(true);
        body.put("relate", relate);
        body.put("recommend", rec);
        body.put("selfVideo", video(v));
        return body;
    }

    /** one block of the other videos of the channel, as HomeMetaData rows */
    private JSONObject recommend(JSONObject cat, Map<String, String> p) {
        JSONObject v = find(cat.getJSONArray("videos"), "vid", p.get("vid"));
        if (v == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (Object o : others(cat, v.getString("pid"))) {
            JSONObject ov = (JSONObject) o;
            JSONObject m = new JSONObject(true);
            m.put("at", 1);
            m.put("id", ov.getString("vid"));
            m.put("vid", ov.get("vid"));
            m.put("pid", ov.get("pid"));
            m.put("cid", ov.get("cid"));
            m.put("type", 1);
            m.put("nameCn", ov.getString("nameCn"));
            m.put("subTitle", ov.getString("subTitle"));
            m.put("duration", ov.getString("duration"));
            m.put("episode", ov.getString("episode"));
            list.add(m);
        }
        JSONObject block = new JSONObject(true);
        block.put("blockname", "猜你喜欢");
        block.put("cid", v.getString("cid"));
        block.put("contentStyle", "1");
        block.put("list", list);
        JSONArray blocks = new JSONArray();
        blocks.add(block);
        JSONObject body = new JSONObject(true);
        body.put("block", blocks);
        return body;
    }

    private JSONObject topicDetail(JSONObject cat, Map<String, String> p) {
        JSONObject topic = find(cat.getJSONArray("topics"), "zid", p.get("zid"));
        if (topic == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (Object id : topic.getJSONArray("albums")) {
            list.add(album(find(cat.getJSONArray("albums"), "id", String.valueOf(id))));
        }
        JSONObject body = new JSONObject(true);
        body.put("subject", subject(topic));
        body.put("list", list);
        return body;
    }

    /** the video's info and its streams; each stream's address is the dispatch path of this server */
    private JSONObject playInfo(JSONObject cat, JSONObject v, String host, boolean download) {
        JSONObject info = video(v);
        info.remove("mmsid");
        JSONObject infos = new JSONObject(true);
        String[] streams = {"mp4_180", "mp4_350", "mp4_1000", "mp4_1300"};
        for (String s : streams) {
            JSONObject st = new JSONObject(true);
            st.put("mainUrl", host + "/play/dispatch?vid=" + v.getString("vid") + "&stream=" + s + "&format=0&expect=0"
                    + (download ? "&download=1" : ""));
            st.put("backUrl0", "");
            st.put("filesize", StubServer.data("media/" + v.getString("file")).length());
            st.put("storePath", "");
            st.put("vtype", s);
            infos.put(s, st);
        }
        infos.put("level", "mp4_350");
        JSONObject file = new JSONObject(true);
        file.put("mmsid", v.getString("mmsid"));
        file.put("status", "1");
        file.put("infos", infos);
        JSONObject body = new JSONObject(true);
        body.put("videoInfo", info);
        body.put("country", "CN");
        body.put("videofile", file);
        // the stand-in knows no purchases: a pay video is not paid for (status 0), a free one plays (1)
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("status", "1".equals(v.getString("pay")) ? 0 : 1);
        body.put("payInfo", payInfo);
        return body;
    }

}

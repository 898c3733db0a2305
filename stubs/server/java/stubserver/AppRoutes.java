/**
 * The app's own server (OnlineUtil, GioneeStatisticUtils) under /video/api/: splash ad and text,
 * banners, hot list, home channel blocks, channels, channel lists with filters, filter groups,
 * search, related/hot/current words, web download resolving, ad reports and statistics. Every
 * answer is computed from stubs/server/data/app.json and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppRoutes implements StubServer.Routes {

    private static final String API = "/video/api/";
    private final JsonObject data = JsonParser.parseString(StubServer.readData("app.json")).getAsJsonObject();
    /** how often each current word was picked */
    private final Map<String, Integer> picks = new HashMap<String, Integer>();

    @Override
    public void register(StubServer server) {
        server.handle(API, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring(API.length());
                Map<String, String> p = StubServer.params(ex);
                String base = StubServer.host(ex);
                JsonElement answer = answer(name, p, base, ex);
                if (answer == null) {
                    StubServer.send(ex, 404, "text/plain", new byte[0]);
                } else {
                    StubServer.sendJson(ex, answer.toString());
                }
            }
        });
    }

    private JsonElement answer(String name, Map<String, String> p, String base, HttpExchange ex) throws IOException {
        if (name.equals("hotListGet.do")) {
            JsonArray out = new JsonArray();
            for (JsonElement vid : data.getAsJsonArray("hot")) {
                out.add(hotItem(video(vid.getAsString()), base));
            }
            return wrap("data", out);
        } else if (name.equals("mainItemsGet.do")) {
            JsonArray out = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("channels")) {
                JsonObject ch = c.getAsJsonObject();
                JsonObject block = copy(ch, "cn", "ci", "type");
                JsonArray items = new JsonArray();
                for (JsonObject v : cut(sorted(channelVideos(str(ch, "ci")), "plays"), 0, 4)) {
                    items.add(hotItem(v, base));
                }
                block.add("data", items);
                out.add(block);
            }
            return wrap("data", out);
        } else if (name.equals("channelGet.do")) {
            JsonArray rows = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("channels")) {
                JsonObject row = copy(c.getAsJsonObject(), "cn", "ci", "type");
                row.addProperty("icon", base + str(c.getAsJsonObject(), "icon"));
                rows.add(row);
            }
            return wrap("rows", rows);
        } else if (name.equals("channelDetailGet.do")) {
            List<JsonObject> list = sorted(channelVideos(p.get("ci")), "1".equals(p.get("order")) ? "plays" : "date");
            JsonArray out = new JsonArray();
            for (JsonObject v : cut(list, 0, StubServer.num(p.get("limit"), 100))) {
                JsonObject album = album(str(v, "aid"));
                JsonObject o = new JsonObject();
                o.addProperty("ai", StubServer.num(str(v, "aid"), 0));
                o.addProperty("an", album == null ? str(v, "vn") : str(album, "an"));
                o.addProperty("ci", StubServer.num(str(v, "ci"), 0));
                o.addProperty("sc", album == null ? "" : str(album, "sc"));
                o.addProperty("ss", str(v, "vn"));
                o.addProperty("cT", str(v, "date"));
                o.addProperty("ts", "[" + str(v, "vid") + "]");
                o.addProperty("picW", base + "/media/app_pic.png");
                o.addProperty("picH", base + "/media/app_pic.png");
                out.add(o);
            }
            return wrap("data", out);
        } else if (name.equals("channelListGet.do")) {
            boolean albums = !"2".equals(p.get("type"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : data.getAsJsonArray(albums ? "albums" : "videos")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "ci").equals(p.get("ci")) && matchesFilter(o, p)) {
                    list.add(o);
                }
            }
            int ps = StubServer.num(p.get("ps"), 20);
            int page = Math.max(1, StubServer.num(p.get("page"), 1));
            JsonArray out = new JsonArray();
            for (JsonObject o : cut(list, (page - 1) * ps, ps)) {
                JsonObject item = new JsonObject();
                JsonObject first = albums ? firstVideo(str(o, "ai")) : o;
                item.addProperty("ai", albums ? str(o, "ai") : str(o, "aid"));
                item.addProperty("an", albums ? str(o, "an") : "");
                item.addProperty("vn", first == null ? "" : str(first, "vn"));
                item.addProperty("vi", first == null ? "" : str(first, "vid"));
                item.addProperty("ci", str(o, "ci"));
                item.addProperty("rc", albums ? str(o, "rc") : "");
                item.addProperty("sc", albums ? str(o, "sc") : "");
                item.addProperty("picW", base + "/media/app_pic.png");
                out.add(item);
            }
            JsonObject o = wrap("data", out).getAsJsonObject();
            o.addProperty("total", list.size());
            return o;
        } else if (name.equals("sortListGet.do")) {
            JsonObject sorts = data.getAsJsonObject("sorts");
            String ci = p.get("ci");
            return wrap("data", ci != null && sorts.has(ci) ? sorts.getAsJsonArray(ci) : new JsonArray());
        } else if (name.equals("search.do")) {
            return search(p, base);
        } else if (name.equals("relatedWords.do")) {
            String wd = lower(p.get("wd"));
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<String>();
            for (String key : new String[] { "albums", "videos" }) {
                for (JsonElement e : data.getAsJsonArray(key)) {
                    String n = str(e.getAsJsonObject(), key.equals("albums") ? "an" : "vn");
                    if (wd.length() > 0 && lower(n).contains(wd) && !seen.contains(n) && seen.size() < 10) {
                        seen.add(n);
                        JsonObject w = new JsonObject();
                        w.addProperty("a", n);
                        out.add(w);
                    }
                }
            }
            return wrap("data", out);
        } else if (name.equals("hotWords.do")) {
            return words(data.getAsJsonArray("hotWords"), "hw");
        } else if (name.equals("currentWords.do")) {
            List<String> list = new ArrayList<String>();
            for (JsonElement e : data.getAsJsonArray("currentWords")) {
                list.add(e.getAsString());
            }
            synchronized (picks) {
                Collections.sort(list, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return count(b) - count(a);
                    }
                });
            }
            JsonArray arr = new JsonArray();
            for (String s : list) {
                arr.add(s);
            }
            return words(arr, "w");
        } else if (name.equals("currentWordsFeedback.do")) {
            String wd = p.get("wd");
            if (wd == null || wd.isEmpty()) {
                return null;
            }
            synchronized (picks) {
                picks.put(wd, count(wd) + 1);
            }
            JsonObject o = new JsonObject();
            o.addProperty(wd, count(wd));
            return o;
        } else if (name.equals("splashAd.do")) {
            return splashAds(base);
        } else if (name.equals("adReport.do")) {
            JsonObject ad = adById(StubServer.num(p.get("id"), -1));
            return ad == null ? null : copy(ad, "id", "tid");
        } else if (name.equals("splashText.do")) {
            return wrap("text", data.getAsJsonObject("splash").get("text"));
        } else if (name.equals("webViewUrl.do")) {
            String url = p.get("url") == null ? "" : p.get("url");
            JsonObject o = new JsonObject();
            o.addProperty("statu", 0);
            for (JsonElement e : data.getAsJsonArray("downloads")) {
                JsonObject rule = e.getAsJsonObject();
                if (url.contains(str(rule, "match"))) {
                    o.addProperty("statu", rule.get("statu").getAsInt());
                    if (rule.has("url")) {
                        o.addProperty("url", base + str(rule, "url"));
                    }
                    break;
                }
            }
            return o;
        } else if (name.equals("bannerGet.do")) {
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("iconUriSmall", base + str(b, "icon"));
                b.remove("icon");
                out.add(b);
            }
            return wrap("data", out);
        } else if (name.equals("statistic.do")) {
            JsonObject event;
            try {
                event = JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
            if (!event.has("id") || !event.has("data") || !event.get("data").isJsonObject()) {
                return null;
            }
            return wrap("received", event.get("id"));
        }
        return null;
    }

    /** Albums whose name holds the keyword (with their episodes), then such videos: ps rows a page in all. */
    private JsonElement search(Map<String, String> p, String base) {
        String wd = lower(p.get("wd"));
        JsonArray al = new JsonArray();
        List<JsonObject> videos = new ArrayList<JsonObject>();
        if (wd.length() > 0) {
            for (JsonElement e : data.getAsJsonArray("albums")) {
                JsonObject a = e.getAsJsonObject();
                if (lower(str(a, "an")).contains(wd)) {
                    JsonObject o = copy(a, "ai", "an", "rd", "ci", "sc", "st", "dc", "cm");
                    o.addProperty("cn", channelName(str(a, "ci")));
                    o.addProperty("picW", base + "/media/app_pic.png");
                    JsonArray vl = new JsonArray();
                    for (JsonObject v : albumVideos(str(a, "ai"))) {
                        JsonObject ep = new JsonObject();
                        ep.addProperty("aorder", str(v, "aorder"));
                        ep.addProperty("vid", str(v, "vid"));
                        vl.add(ep);
                    }
                    o.add("vl", vl);
                    al.add(o);
                }
            }
            for (JsonElement e : data.getAsJsonArray("videos")) {
                if (lower(str(e.getAsJsonObject(), "vn")).contains(wd)) {
                    videos.add(e.getAsJsonObject());
                }
            }
        }
        int ps = StubServer.num(p.get("ps"), 10);
        int page = Math.max(1, StubServer.num(p.get("page"), 1));
        JsonArray vl = new JsonArray();
        int from = Math.max(0, (page - 1) * ps - al.size());
        for (JsonObject v : cut(videos, from, page * ps - al.size() - from)) {
            JsonObject o = copy(v, "vn", "ci");
            o.addProperty("vi", str(v, "vid"));
            o.addProperty("ai", str(v, "aid"));
            o.addProperty("cn", channelName(str(v, "ci")));
            o.addProperty("picW", base + "/media/app_pic.png");
            vl.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("al", al);
        out.add("vl", vl);
        return out;
    }

    /** The ads whose validity window holds now; et is the end of the window in seconds. */
    private JsonElement splashAds(String base) {
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("splash").getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            long from = day(str(ad, "from"));
            long to = day(str(ad, "to"));
            if (from > now || to <= now) {
                continue;
            }
            JsonObject o = copy(ad, "id", "tid", "as", "vd", "evd", "ibd", "mdd");
            o.addProperty("turl", base + str(ad, "turl"));
            o.addProperty("et", to / 1000);
            JsonArray vm = new JsonArray();
            vm.add(base + API + "adReport.do?t=view&id=" + str(ad, "id"));
            o.add("vmurl", vm);
            JsonArray cm = new JsonArray();
            cm.add(base + API + "adReport.do?t=click&id=" + str(ad, "id"));
            o.add("cmurl", cm);
            JsonObject img = ad.getAsJsonObject("img").deepCopy();
            img.addProperty("iurl", base + str(img, "iurl"));
            JsonObject rs = new JsonObject();
            rs.addProperty("rt", ad.get("rt").getAsInt());
            rs.add("img", img);
            o.add("rs", rs);
            out.add(o);
        }
        return wrap("ads", out);
    }

    private JsonObject adById(int id) {
        for (JsonElement e : data.getAsJsonObject("splash").getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject hotItem(JsonObject v, String base) {
        JsonObject album = album(str(v, "aid"));
        JsonObject o = new JsonObject();
        o.addProperty("aid", str(v, "aid"));
        o.addProperty("vid", str(v, "vid"));
        o.addProperty("tn", str(v, "vn"));
        o.addProperty("ci", str(v, "ci"));
        o.addProperty("cn", channelName(str(v, "ci")));
        o.addProperty("sc", album == null ? "" : str(album, "sc"));
        o.addProperty("rc", album == null ? "" : str(album, "rc"));
        o.addProperty("picH", base + "/media/app_pic.png");
        o.addProperty("picW", base + "/media/app_pic.png");
        return o;
    }

    /** Every filter parameter (other than the paging ones) must equal the item's tag. */
    private static boolean matchesFilter(JsonObject o, Map<String, String> p) {
        JsonObject tags = o.getAsJsonObject("tags");
        for (Map.Entry<String, String> f : p.entrySet()) {
            String k = f.getKey();
            if (k.equals("type") || k.equals("ci") || k.equals("page") || k.equals("ps")) {
                continue;
            }
            if (tags == null || !f.getValue().equals(str(tags, k))) {
                return false;
            }
        }
        return true;
    }

    /** The first item of the data list whose key has the value. */
    private JsonObject find(String list, String key, String value) {
        List<JsonObject> found = all(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The items of the data list whose key has the value. */
    private List<JsonObject> all(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject video(String vid) {
        return find("videos", "vid", vid);
    }

    private JsonObject album(String ai) {
        return find("albums", "ai", ai);
    }

    private List<JsonObject> albumVideos(String ai) {
        return all("videos", "aid", ai);
    }

    private JsonObject firstVideo(String ai) {
        return find("videos", "aid", ai);
    }

    private List<JsonObject> channelVideos(String ci) {
        return all("videos", "ci", ci);
    }

    private String channelName(String ci) {
        JsonObject c = find("channels", "ci", ci);
        return c == null ? "" : str(c, "cn");
    }

    /** Descending by the field ("plays" as a number, "date" as text). */
    private static List<JsonObject> sorted(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return field.equals("plays") ? b.get(field).getAsInt() - a.get(field).getAsInt()
                        : str(b, field).compareTo(str(a, field));
            }
        });
        return list;
    }

    private static List<JsonObject> cut(List<JsonObject> list, int from, int count) {
        from = Math.max(0, Math.min(from, list.size()));
        return list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, count))));
    }

    private int count(String word) {
        Integer n = picks.get(word);
        return n == null ? 0 : n;
    }

    private static JsonElement words(JsonArray list, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject w = new JsonObject();
            w.add(key, e);
            out.add(w);
        }
        return wrap("data", out);
    }

    private static JsonElement wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static long day(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(date).getTime();
        } catch (Exception e) {
            throw new IllegalStateException("bad date " + date);
        }
    }
}

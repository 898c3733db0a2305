/**
 * The video SDK's upgrade component: the upgrade check, answered from stubs/server/data/component.json
 * (the product found by pcode and appkey, compared with the caller's appversion). The apk itself is
 * served by MediaRoutes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The upgrade check reads component.json on each request and keeps the last product whose pcode
 * and appkey both match. No match or no appversion gives code A000001, and a missing apk file
 * gives E000000. Otherwise it answers A000000, with upgrade and isprompt set to 1 only when
 * compare finds the product's version greater; non-numeric parts of a version count as 0.
 */
public class ComponentRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.handle("/android/upgrade/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StubServer.sendJson(ex, check(ex, StubServer.params(ex)).toString());
            }
        });
    }

    private static JsonObject check(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonArray products = JsonParser.parseString(StubServer.readData("component.json"))
                .getAsJsonObject().getAsJsonArray("upgrade");
        JsonObject product = null;
        for (JsonElement e : products) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("pcode").getAsString().equals(p.get("pcode"))
                    && o.get("appkey").getAsString().equals(p.get("appkey"))) {
                product = o;
            }
        }
        if (product == null || p.get("appversion") == null) {
            answer.addProperty("code", "A000001");
            return answer;
        }
        File apk = StubServer.data("media/" + product.get("file").getAsString());
        if (!apk.isFile()) {
            answer.addProperty("code", "E000000");
            return answer;
        }
        boolean newer = compare(product.get("version").getAsString(), p.get("appversion")) > 0;
        JsonObject data = new JsonObject();
        for (String key : new String[] {"version", "vername", "title", "desc", "uptype", "silentdl",
                "promptinterval"}) {
            data.add(key, product.get(key));
        }
        data.addProperty("upgrade", newer ? 1 : 0);
        data.addProperty("upurl", StubServer.host(ex) + "/media/" + apk.getName());
        data.addProperty("filename", apk.getName());
        data.addProperty("filemd5", product.has("filemd5") ? product.get("filemd5").getAsString() : StubServer.md5(Files.readAllBytes(apk.toPath())));
        data.addProperty("silentinstall", 0);
        data.addProperty("isprompt", newer ? 1 : 0);
        answer.addProperty("code", "A000000");
        answer.add("data", data);
        return answer;
    }

    /** Compares dotted version numbers: 2.1 > 1.0.5. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

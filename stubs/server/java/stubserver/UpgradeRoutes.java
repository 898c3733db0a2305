/**
 * The app-upgrade server (com.obtatec.appupgrade): the version check and the download log, from
 * upgrade.json. The APKs themselves are media files (MediaRoutes).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class UpgradeRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.handle("/appupgrade/check", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                check(ex, StubServer.params(ex));
            }
        });
        server.handle("/appupgrade/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                String op = p.get("op");
                if (!"APPUPG".equals(p.get("app"))
                        || !Arrays.asList("11100", "12100", "13100", "14100").contains(op)) {
                    StubServer.send(ex, 400, "text/plain", "bad log".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                StubServer.sendJson(ex, "{\"result\":\"ok\",\"op\":" + op + "}");
            }
        });
    }

    /**
     * The newest version above the client's "version" as JSON, or an empty answer when there is
     * none.
     */
    private static void check(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonElement versions = JsonParser.parseString(StubServer.readData("upgrade.json"))
                .getAsJsonObject().get(String.valueOf(p.get("product")));
        int current;
        try {
            current = Integer.parseInt(p.get("version"));
        } catch (NumberFormatException e) {
            StubServer.send(ex, 400, "text/plain", "bad version".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject newest = null;
        if (versions != null) {
            for (JsonElement e : versions.getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                int code = v.get("versionCode").getAsInt();
                if (code > current && (newest == null || code > newest.get("versionCode").getAsInt())) {
                    newest = v;
                }
            }
        }
        if (newest == null) {
            StubServer.send(ex, 200, "application/json;charset=UTF-8", new byte[0]);
            return;
        }
        String base = StubServer.host(ex) + "/media/";
        File apk = StubServer.data("media/" + newest.get("apk").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("versionCode", newest.get("versionCode").getAsInt());
        out.addProperty("displayVersion", newest.get("displayVersion").getAsString());
        out.addProperty("releaseNote", newest.get("releaseNote").getAsString());
        out.addProperty("forceMode", newest.get("forceMode").getAsBoolean());
        out.addProperty("downloadUrl", base + apk.getName());
        out.addProperty("fileSize", apk.length());
        out.addProperty("md5", StubServer.md5(Files.readAllBytes(apk.toPath())));
        StubServer.sendJson(ex, out.toString());
    }
}

/**
 * Stand-in for the hotspot ad SDK's servers (com.evnozo.avdsmart): the rules document of a video
 * from stubs/server/data/avd.json, the tracking beacons, and plain one-colour ad images.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers four paths on the shared StubServer. The rules handler reads avd.json on each request
 * and answers 404 unless "id" names a video and "type" is "2". Otherwise it puts the server's URL
 * in place of each {server} in that video's JSON and encrypts the result with encrypt, whose key
 * is read from the avd.key system property at every call. Beacons are only appended to the static
 * BEACONS list, and both image paths draw through png, which parses width, height and a hex
 * colour.
 */
public class AvdRoutes implements StubServer.Routes {

    /** The DES key of the rules' "video" field; the SDK reads the same setting. */
    public static String key() {
        return System.getProperty("avd.key", "DECRYPTION_KEY");
    }

    /** The beacons received, each as "path?query" plus its form fields. */
    public static final List<String> BEACONS = new CopyOnWriteArrayList<String>();

    @Override
    public void register(final StubServer server) {
        // GET /rules2.0.php?type=2&system=android&model=..&vendor=..&id=<video id>
        server.handle("/rules2.0.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    rules(server, ex);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.handle("/avd/track", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = ex.getRequestURI().getRawQuery();
                Map<String, String> p = StubServer.params(ex);
                BEACONS.add(ex.getRequestURI().getPath() + "?" + query + " " + p);
                StubServer.sendJson(ex, "{\"received\":" + JSONObject.quote(p.get("event")) + "}");
            }
        });
        // GET /avd/image?w=..&h=..&color=RRGGBB
        server.handle("/avd/image", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServer.params(ex);
                png(ex, p.get("w"), p.get("h"), p.get("color"));
            }
        });
        // GET /assets/back.png: the SDK's own image, as avd.json's "assets" describes it
        server.handle("/assets/back.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    JSONObject a = new JSONObject(StubServer.readData("avd.json")).getJSONObject("assets")
                            .optJSONObject(ex.getRequestURI().getPath().substring("/assets/".length()));
                    if (a == null) {
                        StubServer.send(ex, 404, "text/plain", new byte[0]);
                    } else {
                        png(ex, a.getString("w"), a.getString("h"), a.getString("color"));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    // a plain one-colour PNG
    static void png(HttpExchange ex, String w, String h, String color) throws IOException {
        BufferedImage img = new BufferedImage(Integer.parseInt(w), Integer.parseInt(h), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Integer.parseInt(color, 16)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.send(ex, 200, "image/png", out.toByteArray());
    }

    // the rules of the video named by "id": {"video": <encrypted rules>, "sysVersion": ..}
    static void rules(StubServer server, HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = StubServer.params(ex);
        JSONObject all = new JSONObject(StubServer.readData("avd.json"));
        JSONObject video = all.getJSONObject("videos").optJSONObject(String.valueOf(p.get("id")));
        if (video == null || !"2".equals(p.get("type"))) {
            StubServer.send(ex, 404, "text/plain", "no rules".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // the links in the rules point at this server
        String plain = video.toString().replace("{server}", server.url());
        JSONObject answer = new JSONObject();
        answer.put("video", encrypt(plain));
        answer.put("sysVersion", all.getString("sysVersion"));
        StubServer.sendJson(ex, answer.toString());
    }

    // DES/CBC/PKCS5 with the protocol's IV, Base64: the form the SDK's DesDecryptor reads
    static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key().getBytes())),
                    new IvParameterSpec("coldfrog".getBytes()));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

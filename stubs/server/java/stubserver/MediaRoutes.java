/** The media files of the catalogue, served from stubs/server/data/media with byte ranges. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class MediaRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        server.handle("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring("/media/".length());
                if (name.contains("/") || name.contains("..")) {
                    StubServer.send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                String type = name.endsWith(".mp4") ? "video/mp4"
                        : name.endsWith(".png") ? "image/png"
                        : name.endsWith(".jpg") ? "image/jpeg"
                        : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : "application/octet-stream";
                StubServer.sendFile(ex, StubServer.data("media/" + name), type);
            }
        });
    }
}

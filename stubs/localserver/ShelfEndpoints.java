package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the backend endpoints of part shelf. The book library's channel list (/api/channel/nav)
 * is the store's file channel/nav.json, in the app's answer form: {"code":0,"body":{"myChannel",
 * "moreChannel","activity" (each a JSON array as a string),"preferenceKey","timestamp","time"},"navList"};
 * without that file the list is not found.
 */
public final class ShelfEndpoints implements LocalServer.Endpoints {

    @Override
    public void register() {
        LocalServer.register("/api/channel/nav", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File nav = new File(LocalServer.store(), "channel/nav.json");
                if (!nav.isFile()) {
                    LocalServer.send(exchange, 404, "application/json", "{\"code\":404}".getBytes("UTF-8"));
                    return;
                }
                LocalServer.sendJson(exchange, new String(Files.readAllBytes(nav.toPath()), "UTF-8"));
            }
        });
    }
}

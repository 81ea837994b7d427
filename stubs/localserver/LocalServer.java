package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: one HTTP server on 127.0.0.1 at the port of a preset "reader.server.url"
 * (the build sets one for each test run) or else at a free port, with a file store
 * in a temp folder. start() sets the system property "reader.server.url" to its base URL, which
 * URL's base address reads.
 *
 * Each part adds its endpoints in a file of this folder named {Part}Endpoints (CoreEndpoints,
 * ShelfEndpoints, ...) that implements {@link Endpoints}; start() registers every one that exists.
 * The store is also served as is under /store/: GET reads a file or lists a folder, PUT or POST
 * writes the body to the file.
 */
public final class LocalServer {

    public static final String PROPERTY = "reader.server.url";

    /** A part's endpoints: register calls LocalServer.register for each path it serves. */
    public interface Endpoints {
        void register();
    }

    private static final String[] PARTS = {"Core", "Shell", "Views", "Shelf", "Reader", "Online", "Cloud",
            "Cartoon", "Media", "Fee", "Social"};

    /** The address the run set before any start (the build sets one): the port the server listens on. */
    private static final String PRESET = System.getProperty(PROPERTY);

    /**
     * JVM-wide keys (test sandboxes each load this class): the one listening server, the paths served,
     * and the sandbox's class whose endpoints and store answer. The server keeps its port for the whole
     * run, so clients' pooled connections stay good; a stop takes the paths away.
     */
    private static final String RUNNING = "reader.server.running";
    private static final String PATHS = "reader.server.paths";
    private static final String OWNER = "reader.server.owner";

    private static HttpServer server;
    private static String baseUrl;
    private static File store;

    private LocalServer() {
    }

    /** Starts the server once and returns its base URL, such as http://127.0.0.1:40123. */
    @SuppressWarnings("unchecked")
    public static synchronized String start() {
        if (server != null && System.getProperties().get(OWNER) == LocalServer.class) {
            return baseUrl;
        }
        try {
            server = (HttpServer) System.getProperties().get(RUNNING);
            if (server == null) {
                server = bind(PRESET);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                System.getProperties().put(RUNNING, server);
                System.getProperties().put(PATHS, java.util.Collections.synchronizedSet(new java.util.HashSet<String>()));
            }
            store = Files.createTempDirectory("reader-server").toFile();
        } catch (IOException e) {
            throw new IllegalStateException("local server did not start", e);
        }
        System.getProperties().put(OWNER, LocalServer.class);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, baseUrl);
        register("/store/", new StoreHandler());
        for (String part : PARTS) {
            try {
                ((Endpoints) Class.forName("localserver." + part + "Endpoints").newInstance()).register();
            } catch (ClassNotFoundException e) {
                // this part serves no endpoints
            } catch (Exception e) {
                throw new IllegalStateException("endpoints of " + part + " failed to register", e);
            }
        }
        return baseUrl;
    }

    /** Binds the port of the preset address, else a free one. */
    private static HttpServer bind(String preset) throws IOException {
        if (preset != null) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        new java.net.URL(preset).getPort()), 0);
            } catch (java.net.BindException e) {
                // taken: a free port below
            }
        }
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    }

    /** Takes every path away (requests find nothing) and drops the store; the next start serves afresh. */
    @SuppressWarnings("unchecked")
    public static synchronized void stop() {
        if (server != null) {
            java.util.Set<String> paths = (java.util.Set<String>) System.getProperties().get(PATHS);
            synchronized (paths) {
                for (String path : paths) {
                    server.removeContext(path);
                }
                paths.clear();
            }
            System.getProperties().remove(OWNER);
            server = null;
        }
    }

    /** Serves the path, and every path under it, with the handler; a later handler replaces one before. */
    @SuppressWarnings("unchecked")
    public static synchronized void register(String path, HttpHandler handler) {
        start();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException e) {
            // nothing was registered at the path
        }
        server.createContext(path, handler);
        ((java.util.Set<String>) System.getProperties().get(PATHS)).add(path);
    }

    /** The temp folder that holds the server's files. */
    public static File store() {
        start();
        return store;
    }

    /** The request's query and, for a form POST, its body fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(exchange), "UTF-8"), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The request body; it can be read once. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    /** The file whole (200), or for "Range: bytes=N-" (a resumed download) its bytes from N (206), as a file server answers. */
    public static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        byte[] data = readAll(new FileInputStream(file));
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d{1,9}-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
        if (from < 0 || from >= data.length) {
            send(exchange, 200, contentType, data);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        send(exchange, 206, contentType, java.util.Arrays.copyOfRange(data, from, data.length));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Files of the store by path: read, list and write. */
    private static class StoreHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String relative = exchange.getRequestURI().getPath().substring("/store/".length());
            File file = new File(store, relative);
            if (!file.getCanonicalPath().startsWith(store.getCanonicalPath())) {
                send(exchange, 403, "text/plain", "outside the store".getBytes("UTF-8"));
                return;
            }
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method) || "POST".equals(method)) {
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                out.write(body(exchange));
                out.close();
                send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
            } else if (file.isDirectory()) {
                StringBuilder names = new StringBuilder();
                String[] list = file.list();
                for (String name : list == null ? new String[0] : list) {
                    names.append(name).append('\n');
                }
                send(exchange, 200, "text/plain; charset=utf-8", names.toString().getBytes("UTF-8"));
            } else {
                sendFile(exchange, file, "application/octet-stream");
            }
        }
    }
}

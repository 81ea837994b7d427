package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the backend endpoints of part fee (downloads, fonts, skins, chapter purchase, DRM
 * time, soft update, avatar upload). Files are served from the store: fonts/ and skins/ list what
 * they hold, the chapters of book B are books/B/&lt;index&gt;.chap, app updates are apk/&lt;version&gt;.apk
 * (with the lines of apk/&lt;version&gt;.txt as what is new, apk/&lt;version&gt;.diff, where there is one, as its
 * bsdiff patch from the installed build, and apk/&lt;version&gt;.wifi, where there is one, letting the app fetch it
 * unasked on Wi-Fi), and uploaded avatars go to avatars/.
 * The first FREE_CHAPTERS chapters of a book are free: their fee request answers an order that
 * downloads them. A later chapter answers an order that must be charged, without a download
 * address; the app hands it to its billing stand-in, which answers unpaid. Asked without auto-order
 * (save_assets=0, as the reader asks), a later chapter answers its purchase page, whose button orders it.
 */
public final class FeeEndpoints implements LocalServer.Endpoints {

    public static final int FREE_CHAPTERS = 3;

    @Override
    public void register() {
        LocalServer.register("/api/chap/fee", new ChapterFeeHandler());
        LocalServer.register("/api/drm/timestamp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                LocalServer.sendJson(exchange, "{\"code\":0,\"body\":{\"timeStamp\":\""
                        + (System.currentTimeMillis() / 1000) + "\"}}");
            }
        });
        LocalServer.register("/api/file/download_list", new FileListHandler("fonts", 1));
        LocalServer.register("/api/theme", new FileListHandler("skins", 2));
        LocalServer.register("/api/soft/update", new SoftUpdateHandler());
        LocalServer.register("/api/avatar/upload", new AvatarUploadHandler());
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** bid: the book; cp: the chapter, counted from 1. */
    static final class ChapterFeeHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = LocalServer.params(exchange);
            int bookId;
            int chapter;
            try {
                bookId = Integer.parseInt(params.get("bid"));
                chapter = Integer.parseInt(params.get("cp"));
            } catch (Exception e) {
                LocalServer.send(exchange, 400, "text/plain", "bid and cp are required".getBytes("UTF-8"));
                return;
            }
            File file = new File(LocalServer.store(), "books/" + bookId + "/" + chapter + ".chap");
            if (!file.isFile()) {
                LocalServer.send(exchange, 404, "text/plain", "no such chapter".getBytes("UTF-8"));
                return;
            }
            try {
                JSONObject down = new JSONObject();
                down.put("Type", 1);
                // A chapter that must be bought gets no address: nothing here ever takes a payment.
                boolean free = chapter <= FREE_CHAPTERS;
                down.put("DownloadUrl", free ? base(exchange) + "/store/books/" + bookId + "/" + chapter + ".chap" : "");
                down.put("Ebk3DownloadUrl", "");
                down.put("FileName", bookId + ".chap");
                down.put("FileId", bookId);
                down.put("FeeUnit", 10);
                down.put("ChapterId", chapter);
                JSONObject charging = new JSONObject();
                JSONObject data = new JSONObject();
                if (free) {
                    charging.put("FeeType", "-1");
                    charging.put("Price", "0");
                } else if (new File(LocalServer.store(), "cartoon/" + bookId).isDirectory() && !"1".equals(params.get("save_assets"))) {
                    // A comic chapter that must be bought, without auto-order: its pay page.
                    charging.put("FeeType", "0").put("Price", "0.35").put("DiscountInfo", "")
                            .put("OrderUrl", base(exchange) + "/api/chap/fee?bid=" + bookId + "&cp=" + chapter + "&save_assets=1&page=order");
                    down.put("BookName", "Comic " + bookId).put("ChapterName", "Chapter " + chapter);
                } else {
                    charging.put("FeeType", "1");
                    charging.put("Price", "10");
                    data.put("ChargingType", "mm");
                    data.put("SmsInfo", new JSONObject().put("BookId", bookId).put("ChapterId", chapter));
                }
                if (new File(LocalServer.store(), "cartoon/" + bookId).isDirectory()) {
                    data.put("bookCatalog", new JSONObject().put("type", 2).put("bookType", 11).put("bookId", bookId));
                }
                data.put("DownloadInfo", down);
                data.put("Charging", charging);
                if ("order".equals(params.get("page")) || (!free && !data.has("bookCatalog") && "0".equals(params.get("save_assets")))) {
                    // A comic chapter's order page, or a book chapter's without auto-order (the reader's fee
                    // request): its button orders the charge through the page bridge.
                    String order = new JSONObject().put("Action", "order").put("Data", data).toString();
                    LocalServer.send(exchange, 200, "text/html; charset=utf-8", ("<html><body><button id='pay' onclick='TorbeDorJS"
                            + ".do_command(this.dataset.cmd)' data-cmd='" + order.replace("'", "&#39;") + "'>Pay</button></body></html>").getBytes("UTF-8"));
                    return;
                }
                LocalServer.sendJson(exchange, new JSONObject().put("Data", data).toString());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /** The files of one store folder as a download list of the given type. */
    static final class FileListHandler implements HttpHandler {
        private final String folder;
        private final int type;

        FileListHandler(String folder, int type) {
            this.folder = folder;
            this.type = type;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String[] names = new File(LocalServer.store(), folder).list();
            if (names == null) {
                names = new String[0];
            }
            Arrays.sort(names);
            try {
                JSONArray result = new JSONArray();
                for (String name : names) {
                    File file = new File(LocalServer.store(), folder + "/" + name);
                    int dot = name.lastIndexOf('.');
                    JSONObject item = new JSONObject();
                    item.put("Type", type);
                    item.put("ver", 1);
                    item.put("LowLimitVersion", "16000003"); // the lowest app version the file is for
                    item.put("ShowName", dot > 0 ? name.substring(0, dot) : name);
                    item.put("FileName", name);
                    item.put("DownloadUrl", base(exchange) + "/store/" + folder + "/" + name);
                    item.put("Size", String.format("%.1fK", file.length() / 1024.0));
                    result.put(item);
                }
                LocalServer.sendJson(exchange, new JSONObject().put("Result", result).toString());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * "ok" when no stored app version is newer than the caller's (p3), else the newest one.
     */
    static final class SoftUpdateHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int current;
            try {
                current = Integer.parseInt(LocalServer.params(exchange).get("p3"));
            } catch (Exception e) {
                current = 0;
            }
            File folder = new File(LocalServer.store(), "apk");
            String[] names = folder.list();
            int newest = current;
            for (String name : names == null ? new String[0] : names) {
                if (name.endsWith(".apk")) {
                    try {
                        newest = Math.max(newest, Integer.parseInt(name.substring(0, name.length() - 4)));
                    } catch (NumberFormatException e) {
                        // not a versioned package
                    }
                }
            }
            if (newest <= current) {
                LocalServer.send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
                return;
            }
            try {
                JSONArray info = new JSONArray();
                File notes = new File(folder, newest + ".txt");
                if (notes.isFile()) {
                    for (String line : new String(java.nio.file.Files.readAllBytes(notes.toPath()), "UTF-8").split("\n")) {
                        if (line.trim().length() > 0) {
                            info.put(line.trim());
                        }
                    }
                }
                JSONObject json = new JSONObject();
                json.put("VesionId", String.valueOf(newest));
                json.put("FileName", "ireader_" + newest + ".apk");
                json.put("UpdateUrl", base(exchange) + "/store/apk/" + newest + ".apk");
                if (new File(folder, newest + ".diff").isFile()) {
                    json.put("diffFileUrl", base(exchange) + "/store/apk/" + newest + ".diff");
                }
                json.put("Updateinfo", info);
                json.put("Force", false);
                json.put("IsWIFIAuth", new File(folder, newest + ".wifi").isFile());
                LocalServer.sendJson(exchange, json.toString());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /** Keeps the file of a multipart upload in avatars/ and answers its address. */
    static final class AvatarUploadHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            byte[] body = LocalServer.body(exchange);
            if (at < 0) {
                LocalServer.send(exchange, 400, "text/plain", "multipart expected".getBytes("UTF-8"));
                return;
            }
            byte[] boundary = ("\r\n--" + type.substring(at + "boundary=".length())).getBytes("ISO-8859-1");
            String text = new String(body, "ISO-8859-1");
            int start = text.indexOf("\r\n\r\n");
            int end = start < 0 ? -1 : text.indexOf(new String(boundary, "ISO-8859-1"), start);
            if (start < 0 || end < 0) {
                LocalServer.send(exchange, 400, "text/plain", "no file in the request".getBytes("UTF-8"));
                return;
            }
            File folder = new File(LocalServer.store(), "avatars");
            folder.mkdirs();
            String name = System.currentTimeMillis() + ".jpg";
            java.io.FileOutputStream out = new java.io.FileOutputStream(new File(folder, name));
            out.write(body, start + 4, end - start - 4);
            out.close();
            try {
                LocalServer.sendJson(exchange, new JSONObject().put("code", 0)
                        .put("body", new JSONObject().put("url", base(exchange) + "/store/avatars/" + name)).toString());
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
}

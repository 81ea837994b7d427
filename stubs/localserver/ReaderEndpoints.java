package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the backend endpoints of part reader: the reading page's gift pendants and the
 * shelf's new-user gift. A book's pendants are the store's files reader/pendants/{bookId}/{id}.json,
 * each one pendant in the app's form ({"id","name","act_type","start_time","end_time","imageIcon",
 * "imagePic",...}). A pendant a user drew or threw away is written to reader/taken/{user} (one id a
 * line; a request without a user is "guest") and is no longer listed for that user; drawing it
 * again answers code 30001. The new-user gift is the file reader/user_gift.json ({"imgUrl","goUrl",
 * "isPop","isLogin"}); without it the answer says there is none. The shelf's update check is told
 * each asked book's chapter count: book B (bookIds) has the store's books/B/&lt;index&gt;.chap (see
 * FeeEndpoints), audio album A (tingBookIds) its voice/A/&lt;programId&gt;.aac (see MediaEndpoints); the
 * store keeps no reading-group issues, so albumIds get none.
 * A serial book B (bid) is its store chapters books/B/&lt;n&gt;.chap, each one's first line its name,
 * and books/B/book.txt, its first line the book's title and its second the author: its header
 * (/api/header/download, saved by the app as the book file) is the plain-text lines "id=B", "title=",
 * "author=" (empty without book.txt) and "chapters=" its highest chapter number n; its chapter list
 * (/api/chap/list_new) is the XML the app's ChapterListManager reads, from chapter sid on.
 */
public final class ReaderEndpoints implements LocalServer.Endpoints {

    @Override
    public void register() {
        LocalServer.register("/api/bookstore/shelf_gift_query", new Handler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                JSONArray list = new JSONArray();
                File[] files = new File(LocalServer.store(), "reader/pendants/" + p.get("bookId")).listFiles();
                Set<String> taken = taken(p.get("usr"));
                for (File file : files == null ? new File[0] : files) {
                    JSONObject pendant = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                    if (!taken.contains(pendant.optString("id"))) {
                        list.put(pendant);
                    }
                }
                return new JSONObject().put("code", 0).put("body", new JSONObject().put("list", list)).toString();
            }
        });
        LocalServer.register("/api/bookstore/shelf_draw_gift", new Handler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                String id = p.get("actIds");
                if (p.get("usr") == null || p.get("usr").isEmpty()) {
                    return result(1, "sign in to draw a gift");
                }
                if (!new File(LocalServer.store(), "reader/pendants/" + p.get("bookId") + "/" + id + ".json").isFile()
                        || taken(p.get("usr")).contains(id)) {
                    return result(30001, "this gift is gone");
                }
                take(p.get("usr"), id);
                return result(0, "ok");
            }
        });
        LocalServer.register("/api/bookstore/shelf_gift_delete", new Handler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                for (String id : String.valueOf(p.get("actIds")).split(",")) {
                    take(p.get("usr"), id);
                }
                return result(0, "ok");
            }
        });
        LocalServer.register("/api/user/gift", new Handler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                File file = new File(LocalServer.store(), "reader/user_gift.json");
                if (!file.isFile()) {
                    return result(1, "no gift");
                }
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).put("code", 0).toString();
            }
        });
        LocalServer.register("/api/chapter/update", new Handler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                return new JSONObject().put("code", 0).put("body", new JSONObject()
                        .put("reader", chapterCounts(p.get("bookIds"), "books/", ".chap"))
                        .put("ting", chapterCounts(p.get("tingBookIds"), "voice/", ".aac"))
                        .put("readingGroup", new JSONArray())).toString();
            }
        });
        LocalServer.register("/api/header/download", new TextHandler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                String bid = p.get("bid");
                TreeMap<Integer, File> chapters = chapters(bid);
                File book = new File(LocalServer.store(), "books/" + bid + "/book.txt");
                String[] info = (book.isFile() ? new String(Files.readAllBytes(book.toPath()), "UTF-8") : "").split("\n", -1);
                return chapters.isEmpty() ? null : "id=" + bid + "\ntitle=" + info[0].trim() + "\nauthor="
                        + (info.length > 1 ? info[1].trim() : "") + "\nchapters=" + chapters.lastKey() + "\n";
            }
        });
        LocalServer.register("/api/chap/list_new", new TextHandler() {
            @Override
            String answer(Map<String, String> p) throws Exception {
                TreeMap<Integer, File> chapters = chapters(p.get("bid"));
                if (chapters.isEmpty()) {
                    return null;
                }
                int sid = p.get("sid") != null && p.get("sid").matches("\\d+") ? Integer.parseInt(p.get("sid")) : 1;
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cb><vs>0</vs><bs>N</bs><page><totalRecord>")
                        .append(chapters.size()).append("</totalRecord></page><cls>");
                for (Map.Entry<Integer, File> chapter : chapters.tailMap(sid).entrySet()) {
                    xml.append("<cp><id>").append(chapter.getKey()).append("</id><cn>").append(escape(firstLine(chapter.getValue())))
                            .append("</cn><cv>0</cv><cs>0</cs></cp>");
                }
                return xml.append("</cls></cb>").toString();
            }
        });
    }

    /** Book bid's chapter files by their number n of books/bid/n.chap, none for a book the store lacks. */
    private static TreeMap<Integer, File> chapters(String bid) {
        TreeMap<Integer, File> chapters = new TreeMap<Integer, File>();
        File[] files = bid != null && bid.matches("\\d+") ? new File(LocalServer.store(), "books/" + bid).listFiles() : null;
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().matches("\\d+\\.chap")) {
                chapters.put(Integer.valueOf(file.getName().replace(".chap", "")), file);
            }
        }
        return chapters;
    }

    private static String firstLine(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
        return text.contains("\n") ? text.substring(0, text.indexOf('\n')).trim() : text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONArray chapterCounts(String ids, String folder, final String suffix) throws JSONException {
        JSONArray counts = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            File[] chapters = id.matches("\\d+")
                    ? new File(LocalServer.store(), folder + id).listFiles((dir, name) -> name.endsWith(suffix)) : null;
            if (chapters != null) {
                counts.put(new JSONObject().put("bookId", Integer.parseInt(id)).put("chapterCnt", chapters.length));
            }
        }
        return counts;
    }

    /** Plain text or XML, as the header and the chapter list are answered. */
    private abstract static class TextHandler implements HttpHandler {
        abstract String answer(Map<String, String> params) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String text = answer(LocalServer.params(exchange));
                if (text == null) {
                    LocalServer.send(exchange, 404, "text/plain", "no such book".getBytes("UTF-8"));
                } else {
                    LocalServer.send(exchange, 200, "text/plain; charset=utf-8", text.getBytes("UTF-8"));
                }
            } catch (Exception e) {
                LocalServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        }
    }

    private static String result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    private static File takenFile(String user) {
        String name = user == null || user.isEmpty() ? "guest" : user;
        return new File(LocalServer.store(), "reader/taken/" + name.replaceAll("[^\\w.-]", "_"));
    }

    private static synchronized Set<String> taken(String user) throws IOException {
        File file = takenFile(user);
        return file.isFile() ? new HashSet<String>(Arrays.asList(new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\n")))
                : new HashSet<String>();
    }

    private static synchronized void take(String user, String id) throws IOException {
        File file = takenFile(user);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file, true);
        out.write((id + "\n").getBytes("UTF-8"));
        out.close();
    }

    /** Answers a request from its query and form fields. */
    private abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, String> params) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                LocalServer.sendJson(exchange, answer(LocalServer.params(exchange)));
            } catch (Exception e) {
                LocalServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        }
    }
}

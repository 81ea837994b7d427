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

package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend endpoints of part cartoon (comics). The chapter list of comic B is the
 * store's file cartoon/B/list.json, in the app's list form: {"attr": {bookId, bookName, totalcp,
 * author, cs, version}, "freecp": [ids], "chapters": [{id, chapterName, size}]}. Chapters the
 * user owns are the free ones and the ids listed one a line in cartoon/B/assets.txt. The bullet
 * comments of page P of chapter C are kept in cartoon/B/danmu/C_P.json, a JSON array.
 */
public final class CartoonEndpoints implements LocalServer.Endpoints {

    @Override
    public void register() {
        // Chapters of bid from sid on when the client's version vs is the stored one, else all.
        LocalServer.register("/api/cartoon/chaplist_update", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LocalServer.params(exchange);
                JSONObject list = readList(p.get("bid"));
                if (list == null) {
                    LocalServer.send(exchange, 404, "application/json", "{\"code\":404}".getBytes("UTF-8"));
                    return;
                }
                try {
                    int sid = toInt(p.get("sid"), 1);
                    boolean sameVersion = toInt(p.get("vs"), 0) == list.getJSONObject("attr").optInt("version");
                    JSONArray all = list.optJSONArray("chapters");
                    JSONArray chapters = new JSONArray();
                    for (int i = 0; all != null && i < all.length(); i++) {
                        if (!sameVersion || all.getJSONObject(i).getInt("id") >= sid) {
                            chapters.put(all.getJSONObject(i));
                        }
                    }
                    list.put("chapters", chapters);
                    LocalServer.sendJson(exchange, list.toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        // Which chapters sid..eid of bookIds the user owns.
        LocalServer.register("/api/cartoon/asset", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LocalServer.params(exchange);
                String bid = p.get("bookIds");
                JSONObject list = readList(bid);
                try {
                    JSONArray chapterAssets = new JSONArray();
                    if (list != null) {
                        Set<Integer> owned = owned(bid, list);
                        int sid = toInt(p.get("sid"), 1);
                        int eid = toInt(p.get("eid"), Integer.MAX_VALUE);
                        JSONArray all = list.optJSONArray("chapters");
                        for (int i = 0; all != null && i < all.length(); i++) {
                            int id = all.getJSONObject(i).getInt("id");
                            if (id >= sid && id <= eid) {
                                chapterAssets.put(new JSONObject().put("cId", id).put("asset", owned.contains(id)));
                            }
                        }
                    }
                    JSONObject book = new JSONObject().put("bookId", bid).put("asset", false)
                            .put("chapterAssetList", chapterAssets);
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0)
                            .put("res", new JSONObject().put("bookAssetList", new JSONArray().put(book))).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        // The bullet comments of one page.
        LocalServer.register("/api/cartoon/danmu", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LocalServer.params(exchange);
                try {
                    JSONArray data = readDanmu(p.get("bookId"), p.get("chapterId"), p.get("page"));
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0)
                            .put("body", new JSONObject().put("data", data)).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        // How many comments each page has, {chapterId: {page: count}}, from startChapterId on.
        LocalServer.register("/api/cartoon/danmu_count", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LocalServer.params(exchange);
                String bid = p.get("bookId");
                int start = toInt(p.get("startChapterId"), 1);
                try {
                    JSONObject counts = new JSONObject();
                    File[] files = bid == null || !bid.matches("\\d+") ? null
                            : new File(LocalServer.store(), "cartoon/" + bid + "/danmu").listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        String[] key = files[i].getName().replace(".json", "").split("_");
                        if (key.length == 2 && toInt(key[0], 0) >= start) {
                            JSONObject chapter = counts.optJSONObject(key[0]);
                            if (chapter == null) {
                                chapter = new JSONObject();
                                counts.put(key[0], chapter);
                            }
                            chapter.put(key[1], readDanmu(bid, key[0], key[1]).length());
                        }
                    }
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0)
                            .put("body", new JSONObject().put("chapter_counts", counts.toString())).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        // Stores a new comment on a page, in the next lane, and hands it back; an empty one is refused.
        LocalServer.register("/api/cartoon/danmu_publish", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LocalServer.params(exchange);
                String content = p.get("content");
                if (content == null) {
                    String body = new String(LocalServer.body(exchange), "UTF-8");
                    content = body.startsWith("content=") ? body.substring("content=".length()) : body;
                }
                String bid = p.get("bookId");
                String chapter = p.get("chapterId");
                String page = p.get("bookPage");
                try {
                    if (content.trim().length() == 0 || bid == null || !bid.matches("\\d+")
                            || toInt(chapter, -1) < 0 || toInt(page, -1) < 0) {
                        LocalServer.sendJson(exchange, new JSONObject().put("code", 1).put("msg", "Empty comment").toString());
                        return;
                    }
                    JSONArray list = readDanmu(bid, chapter, page);
                    JSONObject danmu = new JSONObject().put("bookId", bid).put("chapterId", chapter).put("bookPage", page)
                            .put("arc", list.length() % 6).put("type", 2).put("content", content)
                            .put("userNick", p.containsKey("usr") ? p.get("usr") : "reader").put("avatar", "");
                    list.put(danmu);
                    File file = danmuFile(bid, chapter, page);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), list.toString().getBytes("UTF-8"));
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0).put("msg", "Success")
                            .put("body", new JSONObject().put("bulletData", danmu)).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }

    static File danmuFile(String bid, String chapter, String page) {
        return new File(LocalServer.store(), "cartoon/" + bid + "/danmu/" + toInt(chapter, 0) + "_" + toInt(page, 0) + ".json");
    }

    static JSONArray readDanmu(String bid, String chapter, String page) throws IOException, JSONException {
        if (bid == null || !bid.matches("\\d+")) {
            return new JSONArray();
        }
        File file = danmuFile(bid, chapter, page);
        return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONArray();
    }

    static JSONObject readList(String bid) throws IOException {
        if (bid == null || !bid.matches("\\d+")) {
            return null;
        }
        File file = new File(LocalServer.store(), "cartoon/" + bid + "/list.json");
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static Set<Integer> owned(String bid, JSONObject list) throws IOException, JSONException {
        Set<Integer> owned = new HashSet<Integer>();
        JSONArray free = list.optJSONArray("freecp");
        for (int i = 0; free != null && i < free.length(); i++) {
            owned.add(free.getInt(i));
        }
        File assets = new File(LocalServer.store(), "cartoon/" + bid + "/assets.txt");
        if (assets.isFile()) {
            for (String line : new String(Files.readAllBytes(assets.toPath()), "UTF-8").split("\\s+")) {
                if (line.matches("\\d+")) {
                    owned.add(Integer.parseInt(line));
                }
            }
        }
        return owned;
    }

    private static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}

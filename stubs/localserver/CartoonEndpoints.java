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
 * user owns are the free ones and the ids listed one a line in cartoon/B/assets.txt.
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

package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend endpoints of part shelf (batch chapter downloads). The batch page of comic
 * B (bid) for the chosen chapters (chapters=1,2,...) is a page whose script hands the app one download
 * command through its TorbeDorJS bridge: each chosen chapter the user owns (see CartoonEndpoints) and
 * whose head the store holds as books/B/C.chap goes into the batch; the others are listed as to buy.
 */
public final class ShelfEndpoints implements LocalServer.Endpoints {

    @Override
    public void register() {
        LocalServer.register("/api/cartoon/batch", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = LocalServer.params(exchange);
                String bid = p.get("bid");
                JSONObject list = CartoonEndpoints.readList(bid);
                if (list == null) {
                    LocalServer.send(exchange, 404, "text/html", "<html>no such comic</html>".getBytes("UTF-8"));
                    return;
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                try {
                    Set<Integer> owned = CartoonEndpoints.owned(bid, list);
                    JSONArray batch = new JSONArray();
                    StringBuilder toBuy = new StringBuilder();
                    String chosen = p.get("chapters") == null ? "" : p.get("chapters");
                    for (String id : chosen.split(",")) {
                        if (!id.matches("\\d+")) {
                            continue;
                        }
                        if (owned.contains(Integer.valueOf(id)) && new File(LocalServer.store(), "books/" + bid + "/" + id + ".chap").isFile()) {
                            batch.put(new JSONObject().put("id", Integer.parseInt(id))
                                    .put("downloadURL", base + "/store/books/" + bid + "/" + id + ".chap"));
                        } else {
                            toBuy.append(' ').append(id);
                        }
                    }
                    String script = "";
                    if (batch.length() > 0) {
                        JSONObject down = new JSONObject().put("Type", 2).put("FileName", bid).put("FileId", Integer.parseInt(bid))
                                .put("ChapterId", batch.getJSONObject(0).getInt("id")).put("DownloadUrl", "");
                        JSONObject data = new JSONObject().put("DownloadInfo", down)
                                .put("Charging", new JSONObject().put("Price", "0").put("FeeType", "-1"))
                                .put("bookCatalog", new JSONObject().put("type", 2))
                                .put("batchData", new JSONObject().put("batchChapters", batch).put("toManager", true));
                        script = "<script>TorbeDorJS.do_command('"
                                + new JSONObject().put("Action", "download").put("Data", data) + "');</script>";
                    }
                    String page = "<html><body>" + list.getJSONObject("attr").optString("bookName") + ": "
                            + batch.length() + " to download; to buy:" + toBuy + script + "</body></html>";
                    LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
    }
}

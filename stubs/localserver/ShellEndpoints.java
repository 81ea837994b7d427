package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the backend endpoints of part shell. The new-user guide's recommended books
 * (/api/get/book_classfy_v5400?categories=1,4) are the store's files guide/{category}.json, each a
 * JSON array of books ({"bk_id","bk_type","bk_url","file_name",...}); the answer joins the arrays of
 * the asked categories in the app's form {"code":0,"body":{"categories","books"}}. A category with no
 * file adds no books.
 * The Me tab's /zyapi/bookstore/user/mytab answers the asking user's ("usr") page data: the nick is the
 * user name (as the sign-in answers it), readTime the seconds of every day of bookshelf/readtime/USER.txt
 * (lines "yyyy-MM-dd seconds", see OnlineEndpoints); the store keeps no balance, voucher or VIP for a user,
 * so those are 0 or empty, and the links are empty (the app keeps its own).
 */
public final class ShellEndpoints implements LocalServer.Endpoints {

    @Override
    public void register() {
        LocalServer.register("/api/get/book_classfy_v5400", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = LocalServer.params(exchange);
                String categories = params.containsKey("categories") ? params.get("categories") : "";
                try {
                    JSONArray books = new JSONArray();
                    for (String category : categories.split(",")) {
                        File file = new File(LocalServer.store(), "guide/" + category.trim() + ".json");
                        if (category.trim().matches("\\d+") && file.isFile()) {
                            JSONArray some = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                            for (int i = 0; i < some.length(); i++) {
                                books.put(some.get(i));
                            }
                        }
                    }
                    JSONObject body = new JSONObject().put("categories", categories).put("books", books);
                    LocalServer.sendJson(exchange, new JSONObject().put("code", 0).put("body", body).toString());
                } catch (JSONException e) {
                    LocalServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        LocalServer.register("/zyapi/bookstore/user/mytab", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String usr = LocalServer.params(exchange).get("usr");
                try {
                    JSONObject json = new JSONObject();
                    if (usr == null || usr.length() == 0) {
                        json.put("code", 1).put("msg", "not signed in to an account");
                    } else {
                        JSONObject user = new JSONObject().put("nick", usr).put("avatar", "").put("isVip", false)
                                .put("readTime", readSeconds(usr)).put("verification", false);
                        json.put("code", 0).put("msg", "ok").put("body", new JSONObject().put("userInfo", user)
                                .put("account", new JSONObject().put("url", "").put("balance", 0).put("voucher", 0).put("rechargeUrl", ""))
                                .put("vip", new JSONObject().put("expireTime", "").put("url", ""))
                                .put("voucher", new JSONObject().put("desc", "").put("url", "")));
                    }
                    LocalServer.sendJson(exchange, json.toString());
                } catch (JSONException e) {
                    LocalServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
    }

    /** All the seconds the user's read time record holds. */
    private static long readSeconds(String usr) throws IOException {
        long seconds = 0;
        for (int day : OnlineEndpoints.readTimes(usr).values()) {
            seconds += day;
        }
        return seconds;
    }
}

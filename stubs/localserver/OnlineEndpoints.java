// Stand-in for the app backend's daily sign-in and message center endpoints (part online).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the daily sign-in and message center endpoints (part online), kept in memory per
 * user ("usr" of the request):
 * <ul>
 * <li>/api/sign/data: the user's sign-in state; /api/sign/jump_default: the sign-in page, whose
 * button posts /api/sign/do (one sign-in a day, counting the days in a row) and then tells the app
 * through its page bridge;</li>
 * <li>/api/get/msg_num_new?ca=ClientApi_Message.X: the user's messages by type: Add (stores one),
 * List (newest first, below lastId), Read, ReadAll, DelOne, DelBatch, DelAll, HasNew.</li>
 * </ul>
 */
public class OnlineEndpoints implements LocalServer.Endpoints {
    private static final int CODE_OK = 0;
    private static final int CODE_FAILED = 1;

    static final class Sign {
        String lastDay;
        int consecutive;
        int total;
    }

    static final class Message {
        int id;
        String type;
        String title;
        String content;
        String url;
        String source;
        String time;
        boolean read;
    }

    private static final Map<String, Sign> signs = new HashMap<String, Sign>();
    private static final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    private static int nextMessageId = 1;

    @Override
    public void register() {
        LocalServer.register("/api/sign/data", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return signData(user(p));
            }
        });
        LocalServer.register("/api/sign/do", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return sign(user(p));
            }
        });
        LocalServer.register("/api/sign/jump_default", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String page = "<html><head><title>Daily sign-in</title></head><body>"
                        + "<h3>Daily sign-in</h3><p id='state'></p><button id='sign' onclick='sign()'>Sign in</button>"
                        + "<script>function sign(){var x=new XMLHttpRequest();"
                        + "x.open('POST','/api/sign/do?" + (query == null ? "" : query) + "',false);x.send();"
                        + "document.getElementById('state').innerText=x.responseText;"
                        + "if(window.TorbeDorJS){TorbeDorJS.do_command('{\"Enable\":\"Sign\",\"Signed\":true}');}}"
                        + "</script></body></html>";
                LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
            }
        });
        LocalServer.register("/api/get/msg_num_new", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return message(user(p), p);
            }
        });
    }

    /** A JSON answer of a form or query request. */
    abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, String> params) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String json;
            try {
                synchronized (OnlineEndpoints.class) {
                    json = answer(LocalServer.params(exchange));
                }
            } catch (JSONException e) {
                json = "{\"code\":1,\"msg\":\"server error\"}";
            }
            LocalServer.sendJson(exchange, json);
        }
    }

    private static String user(Map<String, String> p) {
        String usr = p.get("usr");
        return usr == null ? "" : usr;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
    }

    static String signData(String usr) throws JSONException {
        if (usr.length() == 0) {
            return result(CODE_FAILED, "not signed in to an account", null);
        }
        Sign s = signs.get(usr);
        boolean signedToday = s != null && today().equals(s.lastDay);
        boolean inRow = s != null && (signedToday || yesterday().equals(s.lastDay));
        JSONObject data = new JSONObject();
        data.put("url", LocalServer.start() + "/api/sign/jump_default");
        data.put("is_signed", signedToday);
        data.put("consec_times", inRow ? s.consecutive : 0);
        data.put("accumulate_times", s == null ? 0 : s.total);
        data.put("current_ts", System.currentTimeMillis() / 1000);
        JSONObject json = new JSONObject();
        json.put("code", CODE_OK);
        json.put("msg", "ok");
        json.put("data", data);
        return json.toString();
    }

    static String sign(String usr) throws JSONException {
        if (usr.length() == 0) {
            return result(CODE_FAILED, "not signed in to an account", null);
        }
        Sign s = signs.get(usr);
        if (s == null) {
            s = new Sign();
            signs.put(usr, s);
        }
        if (today().equals(s.lastDay)) {
            return result(CODE_FAILED, "already signed in today", null);
        }
        s.consecutive = yesterday().equals(s.lastDay) ? s.consecutive + 1 : 1;
        s.total++;
        s.lastDay = today();
        JSONObject body = new JSONObject();
        body.put("consec_times", s.consecutive);
        body.put("accumulate_times", s.total);
        return result(CODE_OK, "ok", body);
    }

    static String message(String usr, Map<String, String> p) throws JSONException {
        String action = p.get("ca");
        action = action == null ? "" : action.substring(action.lastIndexOf('.') + 1);
        String type = p.get("type") == null ? "" : p.get("type");
        List<Message> list = messages.get(usr);
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(usr, list);
        }
        if ("Add".equals(action)) {
            if (p.get("title") == null || p.get("title").length() == 0) {
                return result(CODE_FAILED, "a message needs a title", null);
            }
            Message m = new Message();
            m.id = nextMessageId++;
            m.type = type;
            m.title = p.get("title");
            m.content = p.get("content");
            m.url = p.get("url");
            m.source = p.get("source");
            m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            list.add(m);
            JSONObject body = new JSONObject();
            body.put("id", m.id);
            return result(CODE_OK, "ok", body);
        } else if ("List".equals(action)) {
            int lastId = parse(p.get("lastId"));
            int pageSize = Math.max(1, parse(p.get("pageSize")));
            JSONArray rows = new JSONArray();
            int total = 0;
            int endId = 0;
            boolean more = false;
            for (int i = list.size() - 1; i >= 0; i--) {
                Message m = list.get(i);
                if (!m.type.equals(type)) {
                    continue;
                }
                total++;
                if (lastId > 0 && m.id >= lastId) {
                    continue;
                }
                if (rows.length() == pageSize) {
                    more = true;
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("id", m.id);
                row.put("type", m.type);
                row.put("title", m.title);
                row.put("content", m.content == null ? "" : m.content);
                row.put("url", m.url == null ? "" : m.url);
                row.put("source", m.source == null ? "" : m.source);
                row.put("is_read", m.read ? 1 : 0);
                row.put("publish_time", m.time);
                rows.put(row);
                endId = m.id;
            }
            JSONObject page = new JSONObject();
            page.put("has_next", more ? 1 : 0);
            page.put("end_id", endId);
            page.put("page_size", pageSize);
            page.put("total_record", total);
            JSONObject body = new JSONObject();
            body.put("list", rows);
            body.put("page", page);
            return result(CODE_OK, "ok", body);
        } else if ("HasNew".equals(action)) {
            int unread = 0;
            for (Message m : list) {
                if (m.type.equals(type) && !m.read) {
                    unread++;
                }
            }
            JSONObject module = new JSONObject();
            module.put("num", unread);
            JSONObject body = new JSONObject();
            body.put(type, module);
            return result(CODE_OK, "ok", body);
        }
        String ids = "DelBatch".equals(action) ? "," + p.get("ids") + "," : "," + p.get("id") + ",";
        boolean all = "ReadAll".equals(action) || "DelAll".equals(action);
        boolean delete = action.startsWith("Del");
        if (!all && !delete && !"Read".equals(action)) {
            return result(CODE_FAILED, "unknown action " + action, null);
        }
        int changed = 0;
        for (int i = list.size() - 1; i >= 0; i--) {
            Message m = list.get(i);
            // ReadAll and DelAll take the messages of the type, the others the ones named.
            if (all ? !m.type.equals(type) : !ids.contains("," + m.id + ",")) {
                continue;
            }
            if (delete) {
                list.remove(i);
            } else {
                m.read = true;
            }
            changed++;
        }
        if (changed == 0 && !all) {
            return result(CODE_FAILED, "no such message", null);
        }
        return result(CODE_OK, "ok", null);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String result(int code, String msg, JSONObject body) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (body != null) {
            json.put("body", body);
        }
        return json.toString();
    }
}

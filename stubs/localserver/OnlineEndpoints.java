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
 * List (newest first, below lastId), Read, ReadAll, DelOne, DelBatch, DelAll, HasNew;</li>
 * <li>book lists ("user_name" of the request): /cmnt/booklist/client/client_add_booklist creates one,
 * /api/booklist/my_list and /api/booklist/collect_list list a user's own and collected lists,
 * /api/booklist/detail_php gives one list with its first page of books (a "page" above 1 gives
 * that page alone), and add_booklist_to_collect, remove_booklist_to_collect and do_like change
 * it.</li>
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

    static final class BookList {
        int id;
        String owner;
        String name;
        String description;
        String createTime;
        final List<JSONObject> books = new ArrayList<JSONObject>();
        final List<String> collectors = new ArrayList<String>();
        final List<String> likers = new ArrayList<String>();
    }

    private static final List<BookList> bookLists = new ArrayList<BookList>();
    private static int nextBookListId = 1;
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
        LocalServer.register("/cmnt/booklist/client/client_add_booklist", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return createBookList(p);
            }
        });
        LocalServer.register("/api/booklist/my_list", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return listBookLists(p, false);
            }
        });
        LocalServer.register("/api/booklist/collect_list", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return listBookLists(p, true);
            }
        });
        LocalServer.register("/api/booklist/detail_php", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return bookListDetail(p);
            }
        });
        LocalServer.register("/api/booklist/add_booklist_to_collect", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return mark(p, true, true);
            }
        });
        LocalServer.register("/api/booklist/remove_booklist_to_collect", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return mark(p, true, false);
            }
        });
        LocalServer.register("/api/booklist/do_like", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return mark(p, false, true);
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

    private static String userName(Map<String, String> p) {
        String name = p.get("user_name");
        return name == null ? "" : name;
    }

    private static BookList findBookList(String id) {
        for (BookList b : bookLists) {
            if (String.valueOf(b.id).equals(id)) {
                return b;
            }
        }
        return null;
    }

    public static String createBookList(Map<String, String> p) throws JSONException {
        String name = p.get("name");
        if (userName(p).length() == 0 || name == null || name.trim().length() == 0) {
            return result(CODE_FAILED, "a book list needs a user and a name", null);
        }
        BookList b = new BookList();
        b.id = nextBookListId++;
        b.owner = userName(p);
        b.name = name.trim();
        b.description = p.get("description") == null ? "" : p.get("description");
        b.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String books = p.get("books");
        if (books != null && books.length() > 0) {
            JSONArray array = new JSONArray(books);
            for (int i = 0; i < array.length(); i++) {
                JSONObject given = array.getJSONObject(i);
                JSONObject book = new JSONObject();
                book.put("id", given.optString("id"));
                book.put("name", given.optString("book_name", given.optString("name", "")));
                book.put("author", given.optString("author", ""));
                book.put("description", given.optString("desc", ""));
                b.books.add(book);
            }
        }
        bookLists.add(b);
        int times = 0;
        for (BookList other : bookLists) {
            if (other.owner.equals(b.owner)) {
                times++;
            }
        }
        JSONObject body = new JSONObject();
        body.put("id", b.id);
        body.put("times", times);
        return result(CODE_OK, "ok", body);
    }

    private static JSONObject summary(BookList b) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("id", String.valueOf(b.id));
        row.put("name", b.name);
        row.put("description", b.description);
        row.put("count", b.books.size());
        row.put("create_by", b.owner);
        row.put("create_time", b.createTime);
        row.put("update_time", b.createTime);
        row.put("favorite_time", b.createTime);
        row.put("fav_num", b.collectors.size());
        row.put("like", b.likers.size());
        row.put("comment_num", 0);
        row.put("cover", "");
        row.put("type", "0");
        row.put("is_public", "public");
        return row;
    }

    /** A user's own lists, or those the user collected; "start" counts from 1. */
    static String listBookLists(Map<String, String> p, boolean collected) throws JSONException {
        String usr = userName(p);
        int start = Math.max(1, parse(p.get("start")));
        int size = parse(p.get("size")) > 0 ? parse(p.get("size")) : 10;
        List<BookList> mine = new ArrayList<BookList>();
        for (BookList b : bookLists) {
            if (collected ? b.collectors.contains(usr) : b.owner.equals(usr)) {
                mine.add(b);
            }
        }
        JSONArray rows = new JSONArray();
        for (int i = start - 1; i < mine.size() && i < start - 1 + size; i++) {
            rows.put(summary(mine.get(i)));
        }
        JSONObject body = new JSONObject();
        body.put("total", mine.size());
        body.put("book_lists", rows);
        return result(CODE_OK, "ok", body);
    }

    /** Page 1 is the whole detail; a later page is that page of books alone. */
    public static String bookListDetail(Map<String, String> p) throws JSONException {
        BookList b = findBookList(p.get("booklist_id"));
        if (b == null) {
            return result(CODE_FAILED, "no such book list", null);
        }
        String usr = userName(p);
        int page = Math.max(1, parse(p.get("page")));
        int size = parse(p.get("size")) > 0 ? parse(p.get("size")) : 10;
        JSONArray books = new JSONArray();
        for (int i = (page - 1) * size; i < b.books.size() && i < page * size; i++) {
            books.put(b.books.get(i));
        }
        JSONObject json = new JSONObject();
        json.put("code", CODE_OK);
        json.put("msg", "OK");
        if (page > 1) {
            json.put("body", books);
            return json.toString();
        }
        JSONObject body = summary(b);
        body.put("total", b.books.size());
        body.put("user_name", b.owner);
        body.put("user_nick", b.owner);
        body.put("user_level", 1);
        body.put("avatar", "");
        body.put("status", "public");
        body.put("can_add", "yes");
        body.put("type", 0);
        body.put("likable", String.valueOf(!b.likers.contains(usr)));
        body.put("favorite_able", String.valueOf(!b.collectors.contains(usr)));
        body.put("tags", new JSONArray());
        body.put("books", books);
        JSONObject addition = new JSONObject();
        addition.put("total", 0);
        addition.put("addition_books", new JSONArray());
        body.put("addition_books", addition);
        json.put("body", body);
        return json.toString();
    }

    /** Collect (or uncollect) or like a list; doing what is already done answers 31201. */
    public static String mark(Map<String, String> p, boolean collect, boolean add) throws JSONException {
        BookList b = findBookList(p.get("booklist_id"));
        String usr = userName(p);
        if (b == null || usr.length() == 0) {
            return result(CODE_FAILED, "no such book list or user", null);
        }
        List<String> users = collect ? b.collectors : b.likers;
        if (users.contains(usr) == add) {
            return result(31201, add ? "already done" : "not done", null);
        }
        if (add) {
            users.add(usr);
        } else {
            users.remove(usr);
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

// Stand-in for the app backend's endpoints of part online: sign-in, messages, book lists, comments, remote config, store pages.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
 * through its page bridge; the shelf head's /api/bookshelf/digest (the store's bookshelf/digest.json)
 * and /api/bookshelf/digest_readtime (the minutes of bookshelf/readtime/USER.txt read this week), which
 * /api/account/task_report adds the app's reported read time to; the shelf's book recommendation
 * /api/bookshelf/send_book (the store's bookshelf/send_book/ID.json for the window "id");</li>
 * <li>/api/get/msg_num_new?ca=ClientApi_Message.X: the user's messages by type: Add (stores one),
 * List (newest first, below lastId), Read, ReadAll, DelOne, DelBatch, DelAll, HasNew (of each type
 * of a comma-separated "type");</li>
 * <li>book lists ("user_name" of the request): /cmnt/booklist/client/client_add_booklist creates one,
 * /api/booklist/my_list and /api/booklist/collect_list list a user's own and collected lists,
 * /api/booklist/detail_php gives one list with its first page of books (a "page" above 1 gives
 * that page alone), and add_booklist_to_collect, remove_booklist_to_collect and do_like change
 * it; /api/booklist/channel and channel_more page the lists by collectors and by age;
 * /zybook3/u/p/api.php searches lists and the store's books by name.</li>
 * <li>comments on a list ("user_name"): /api/comment/submit_reply adds one, or with "parent" a reply to
 * one; /api/comment/list pages a list's comments, /api/comment/detail (and detail_reply) one comment
 * with its replies; do_like and do_detele (its writer or the list's owner) change them;</li>
 * <li>channels ("usr"): /api/channel/nav splits the store's channels/ID.json into the user's own and
 * the rest, /api/save/user_channel_nav saves the user's own ("channel_list", ids in order);</li>
 * <li>remote config: /api/init/msg_task answers the tasks asked for from the store's msgtask/TASK.txt;</li>
 * <li>store pages: /api/online/homepage lists the books of the store's shop/ folder (shop/ID/FILE,
 * one book file per folder), each linking to /api/book/detail?bid=ID, whose button asks the app,
 * through its page bridge, to download the file from /store/shop/ID/FILE, or to buy it: its order page
 * /api/fee/order?bid=ID, whose button pays through Alipay.</li>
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
        long sent;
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

    static final class Comment {
        int id;
        String listId;
        String user;
        String content;
        int parent;
        String time;
        final List<String> likers = new ArrayList<String>();
    }

    /** Each user's own channel ids, in order, and when they were saved. */
    private static final Map<String, List<String>> userChannels = new HashMap<String, List<String>>();
    private static final Map<String, Long> userChannelTimes = new HashMap<String, Long>();
    private static final List<Comment> comments = new ArrayList<Comment>();
    private static int nextCommentId = 1;
    private static final List<BookList> bookLists = new ArrayList<BookList>();
    private static int nextBookListId = 1;
    private static final Map<String, Sign> signs = new HashMap<String, Sign>();
    private static final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    private static int nextMessageId = 1;
    private static int nextOrderId = 1;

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
        LocalServer.register("/api/bookshelf/digest", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return digest();
            }
        });
        LocalServer.register("/api/bookshelf/send_book", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return sendBook(p.get("id"));
            }
        });
        LocalServer.register("/api/bookshelf/digest_readtime", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return readTime(user(p));
            }
        });
        LocalServer.register("/api/account/task_report", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return taskReport(p.get("user_name"), p.get("data"));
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
        LocalServer.register("/api/online/homepage", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StringBuilder page = new StringBuilder("<html><head><title>Store</title></head><body><h3>Store</h3>");
                for (File book : shopBooks()) {
                    String detail = LocalServer.start() + "/api/book/detail?bid=" + book.getParentFile().getName();
                    page.append("<p><a href='#' onclick='TorbeDorJS.do_command(JSON.stringify({Action:\"openWebPage\",Data:\"")
                            .append(detail).append("\"}))'>").append(book.getName()).append("</a></p>");
                }
                LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes("UTF-8"));
            }
        });
        LocalServer.register("/api/book/detail", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String bid = LocalServer.params(exchange).get("bid");
                File book = shopBook(bid);
                if (book == null) {
                    LocalServer.send(exchange, 404, "text/plain", "no such book".getBytes("UTF-8"));
                    return;
                }
                String command = "{\"Action\":\"download\",\"Data\":{\"DownloadInfo\":{\"Type\":1,\"FileId\":" + bid
                        + ",\"FileName\":\"" + book.getName() + "\",\"DownloadUrl\":\"" + LocalServer.start() + "/store/shop/"
                        + bid + "/" + book.getName() + "\"},\"Charging\":{\"Price\":\"0\"}}}";
                String page = "<html><head><title>" + book.getName() + "</title></head><body><h3 id='name'>" + book.getName()
                        + "</h3><p>" + book.length() + " bytes</p><button id='download' onclick='TorbeDorJS.do_command(this.dataset.cmd)' data-cmd='"
                        + command + "'>Download</button><button id='buy' onclick='TorbeDorJS.do_command(this.dataset.buy)' data-buy='"
                        + recharge(LocalServer.start() + "/api/fee/order?bid=" + bid) + "'>Buy</button></body></html>";
                LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
            }
        });
        LocalServer.register("/api/fee/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String bid = LocalServer.params(exchange).get("bid");
                File book = shopBook(bid);
                if (book == null) {
                    LocalServer.send(exchange, 404, "text/plain", "no such book".getBytes("UTF-8"));
                    return;
                }
                String page = "<html><head><title>Order</title></head><body><h3>" + book.getName() + "</h3>"
                        + "<button id='pay' onclick='TorbeDorJS.do_command(this.dataset.cmd)' data-cmd='"
                        + recharge("out_trade_no=" + bid + "-" + (nextOrderId++) + "&subject=" + book.getName())
                        + "'>Pay with Alipay</button></body></html>";
                LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
            }
        });
        LocalServer.register("/api/channel/nav", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return channelNav(user(p), p.get("category"));
            }
        });
        LocalServer.register("/api/save/user_channel_nav", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                if (user(p).length() == 0 || p.get("channel_list") == null) {
                    return result(CODE_FAILED, "saving channels needs a user and a list", null);
                }
                JSONArray ids = new JSONArray(p.get("channel_list"));
                List<String> mine = new ArrayList<String>();
                for (int i = 0; i < ids.length(); i++) {
                    mine.add(ids.getString(i));
                }
                userChannels.put(user(p), mine);
                long time;
                try {
                    time = Long.parseLong(p.get("timestamp"));
                } catch (NumberFormatException e) {
                    time = System.currentTimeMillis();
                }
                userChannelTimes.put(user(p), time);
                return result(CODE_OK, "ok", null);
            }
        });
        LocalServer.register("/api/init/msg_task", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return msgTasks(p);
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
        LocalServer.register("/cmnt/booklist/client/client_add_books_v1", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return addBooksToList(p);
            }
        });
        LocalServer.register("/api/comment/submit_reply", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return submitComment(p);
            }
        });
        LocalServer.register("/api/comment/list", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return commentList(p.get("booklist_id"), 0, parse(p.get("p")), "list");
            }
        });
        Handler detail = new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return commentDetail(p);
            }
        };
        LocalServer.register("/api/comment/detail", detail);
        LocalServer.register("/api/comment/detail_reply", detail);
        LocalServer.register("/api/comment/do_like", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                Comment c = findComment(p.get("cmnt_id"));
                String usr = userName(p);
                if (c == null || usr.length() == 0) {
                    return result(CODE_FAILED, "no such comment or user", null);
                }
                if (c.likers.contains(usr)) {
                    return result(31201, "already done", null);
                }
                c.likers.add(usr);
                return result(CODE_OK, "ok", null);
            }
        });
        LocalServer.register("/api/comment/do_detele", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                Comment c = findComment(p.get("cmnt_id"));
                BookList b = c == null ? null : findBookList(c.listId);
                String usr = userName(p);
                if (c == null || usr.length() == 0 || !(usr.equals(c.user) || b != null && usr.equals(b.owner))) {
                    return result(CODE_FAILED, "no such comment of the user", null);
                }
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i) == c || comments.get(i).parent == c.id) {
                        comments.remove(i);
                    }
                }
                return result(CODE_OK, "ok", null);
            }
        });
        LocalServer.register("/api/booklist/channel", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                JSONArray body = new JSONArray();
                body.put(channel("fav", 1, CHANNEL_SIZE));
                body.put(channel("new", 1, CHANNEL_SIZE));
                JSONObject json = new JSONObject(result(CODE_OK, "ok", null));
                return json.put("body", body).toString();
            }
        });
        LocalServer.register("/api/booklist/channel_more", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                int size = parse(p.get("size")) > 0 ? parse(p.get("size")) : CHANNEL_SIZE;
                return result(CODE_OK, "ok", channel(p.get("class_id"), Math.max(1, parse(p.get("start"))), size));
            }
        });
        LocalServer.register("/zybook3/u/p/api.php", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return search(p);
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

    /** The book files of the store's shop/ folder, one in each book's folder, by id. */
    /** A page command paying through Alipay: a payInfo that is a URL is an order page to open first. */
    static String recharge(String payInfo) {
        return "{\"Action\":\"recharge\",\"Data\":{\"ChargingType\":\"alipay\",\"Charging\":{\"Payinfo\":\"" + payInfo + "\"}}}";
    }

    static File shopBook(String bid) {
        File book = null;
        for (File f : shopBooks()) {
            book = f.getParentFile().getName().equals(bid) ? f : book;
        }
        return book;
    }

    static List<File> shopBooks() {
        List<File> books = new ArrayList<File>();
        File[] dirs = new File(LocalServer.store(), "shop").listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    books.add(files[0]);
                }
            }
        }
        return books;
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
        int days = inRow ? s.consecutive : 0;
        int all = s == null ? 0 : s.total;
        data.put("consec_times", days);
        data.put("accumulate_times", all);
        data.put("current_ts", System.currentTimeMillis() / 1000);
        data.put("text", new JSONArray().put(days + (days == 1 ? " day" : " days") + " in a row")
                .put(all + (all == 1 ? " day" : " days") + " in all"));
        data.put("resignable_times", 0); // no missed day can be signed later
        data.put("expired", 0);
        data.put("today_gift", 0); // signing in gives no gift
        JSONObject json = new JSONObject();
        json.put("code", CODE_OK);
        json.put("msg", "ok");
        json.put("data", data);
        return json.toString();
    }

    /** The shelf head's digest: the store's bookshelf/digest.json (id, name, shelfRecLag, pic, startTime, endTime, ...). */
    static String digest() throws JSONException {
        File file = new File(LocalServer.store(), "bookshelf/digest.json");
        try {
            if (file.isFile()) {
                return result(CODE_OK, "ok", new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8")));
            }
        } catch (IOException e) {
            // an unreadable digest is none
        }
        return result(CODE_FAILED, "no digest", null);
    }

    /** The books the shelf's recommendation window "id" offers: the store's bookshelf/send_book/ID.json. */
    static String sendBook(String id) throws JSONException {
        File file = new File(LocalServer.store(), "bookshelf/send_book/" + id + ".json");
        try {
            if (id != null && id.matches("\\d+") && file.isFile()) {
                return result(CODE_OK, "ok", new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8")));
            }
        } catch (IOException e) {
            // an unreadable list is none
        }
        return result(CODE_FAILED, "no books", null);
    }

    /**
     * The minutes the user read this week, Monday to today: the store's bookshelf/readtime/USER.txt holds a
     * line "yyyy-MM-dd seconds" for each day read; the head's tap opens that file.
     */
    static String readTime(String usr) throws JSONException {
        if (usr.length() == 0) {
            return result(CODE_FAILED, "not signed in to an account", null);
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -((day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        String monday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        int seconds = 0;
        try {
            for (Map.Entry<String, Integer> read : readTimes(usr).entrySet()) {
                if (read.getKey().compareTo(monday) >= 0 && read.getKey().compareTo(today()) <= 0) {
                    seconds += read.getValue();
                }
            }
        } catch (IOException e) {
            // an unreadable record counts no minutes
        }
        JSONObject body = new JSONObject();
        body.put("activityId", "week-" + monday);
        body.put("jumpUrl", LocalServer.start() + "/store/bookshelf/readtime/" + usr + ".txt");
        body.put("readingTime", seconds / 60);
        return result(CODE_OK, "ok", body);
    }

    /**
     * The app's report of the read time not yet sent ("data": [{"type":4,"data":{"history":{"d1":[...]},
     * "yyyy-MM-dd":{"d1":[{"bid","time" in seconds,...}]}}}]): each day's seconds are added to
     * that day's line of the user's bookshelf/readtime/USER.txt. The history's days are not named; they add none.
     */
    static String taskReport(String usr, String data) throws JSONException {
        if (usr == null || usr.length() == 0 || data == null) {
            return result(CODE_FAILED, "not signed in to an account", null);
        }
        JSONObject days = new JSONArray(data).getJSONObject(0).getJSONObject("data");
        File file = new File(LocalServer.store(), "bookshelf/readtime/" + usr + ".txt");
        try {
            Map<String, Integer> kept = readTimes(usr);
            for (java.util.Iterator<String> it = days.keys(); it.hasNext(); ) {
                String day = it.next();
                JSONArray books = day.matches("\\d{4}-\\d{2}-\\d{2}") ? days.getJSONObject(day).optJSONArray("d1") : null;
                if (books == null) {
                    continue;
                }
                int seconds = 0;
                for (int i = 0; i < books.length(); i++) {
                    seconds += books.getJSONObject(i).optInt("time");
                }
                kept.put(day, (kept.containsKey(day) ? kept.get(day) : 0) + seconds);
            }
            StringBuilder lines = new StringBuilder();
            for (Map.Entry<String, Integer> day : kept.entrySet()) {
                lines.append(day.getKey()).append(' ').append(day.getValue()).append('\n');
            }
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), lines.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            return result(CODE_FAILED, "the read time could not be kept", null);
        }
        return result(CODE_OK, "ok", null);
    }

    /** The seconds of each day in the user's bookshelf/readtime/USER.txt (lines "yyyy-MM-dd seconds"), by day. */
    static Map<String, Integer> readTimes(String usr) throws IOException {
        File file = new File(LocalServer.store(), "bookshelf/readtime/" + usr + ".txt");
        Map<String, Integer> seconds = new java.util.TreeMap<String, Integer>();
        for (String line : file.isFile() ? java.nio.file.Files.readAllLines(file.toPath()) : new ArrayList<String>()) {
            String[] read = line.trim().split("\\s+");
            if (read.length == 2) {
                seconds.put(read[0], (seconds.containsKey(read[0]) ? seconds.get(read[0]) : 0) + parse(read[1]));
            }
        }
        return seconds;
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
            m.sent = System.currentTimeMillis();
            m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(m.sent));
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
            JSONObject body = new JSONObject();
            for (String t : type.split(",")) {
                int unread = 0;
                long newest = 0;
                for (Message m : list) {
                    if (m.type.equals(t) && !m.read) {
                        unread++;
                        newest = Math.max(newest, m.sent);
                    }
                }
                JSONObject module = new JSONObject();
                module.put("num", unread);
                module.put("time", newest); // when the newest unread one came, 0 with none
                body.put(t, module);
            }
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
        addBooks(b, p.get("books"));
        bookLists.add(b);
        JSONObject body = new JSONObject();
        body.put("id", b.id);
        body.put("times", 1);
        return result(CODE_OK, "ok", body);
    }

    /** Adds the books of a JSON array [{"id":..,"desc":..}] that the list does not hold yet. */
    private static void addBooks(BookList b, String books) throws JSONException {
        if (books == null || books.length() == 0) {
            return;
        }
        JSONArray array = new JSONArray(books);
        for (int i = 0; i < array.length(); i++) {
            JSONObject given = array.getJSONObject(i);
            boolean held = false;
            for (JSONObject book : b.books) {
                held |= book.optString("id").equals(given.optString("id"));
            }
            if (held) {
                continue;
            }
            String name = given.optString("book_name", given.optString("name", ""));
            for (File f : shopBooks()) {
                name = name.length() == 0 && f.getParentFile().getName().equals(given.optString("id")) ? f.getName() : name;
            }
            JSONObject book = new JSONObject();
            book.put("id", given.optString("id"));
            book.put("name", name);
            book.put("author", given.optString("author", ""));
            book.put("description", given.optString("desc", ""));
            b.books.add(book);
        }
    }

    /** The list's owner adds books to it. */
    static String addBooksToList(Map<String, String> p) throws JSONException {
        BookList b = findBookList(p.get("booklist_id"));
        if (b == null || !b.owner.equals(userName(p))) {
            return result(CODE_FAILED, "no such book list of the user", null);
        }
        addBooks(b, p.get("books"));
        JSONObject body = new JSONObject();
        body.put("id", b.id);
        body.put("times", 1);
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
        int commentNum = 0;
        for (Comment c : comments) {
            commentNum += c.parent == 0 && c.listId.equals(String.valueOf(b.id)) ? 1 : 0;
        }
        row.put("comment_num", commentNum);
        row.put("cover", "");
        row.put("type", "0");
        row.put("is_public", "public");
        row.put("tags", new JSONArray());
        return row;
    }

    private static final int CHANNEL_SIZE = 6;

    /**
     * A channel of the public lists: "fav" the most collected first, any other the newest first;
     * "size" of them from "start" (from 1).
     */
    static JSONObject channel(String id, int start, int size) throws JSONException {
        List<BookList> lists = new ArrayList<BookList>();
        for (int i = bookLists.size() - 1; i >= 0; i--) {
            lists.add(bookLists.get(i));
        }
        if ("fav".equals(id)) {
            java.util.Collections.sort(lists, new java.util.Comparator<BookList>() {
                @Override
                public int compare(BookList a, BookList b) {
                    return b.collectors.size() - a.collectors.size();
                }
            });
        }
        JSONArray rows = new JSONArray();
        for (int i = start - 1; i < lists.size() && i < start - 1 + size; i++) {
            rows.put(summary(lists.get(i)).put("user_nick", lists.get(i).owner).put("user_level", 1));
        }
        JSONObject info = new JSONObject();
        info.put("total", lists.size());
        info.put("book_lists", rows);
        JSONObject channel = new JSONObject();
        channel.put("id", "fav".equals(id) ? "fav" : "new");
        channel.put("class_name", "fav".equals(id) ? "Most collected" : "Newest");
        channel.put("has_more", start - 1 + size < lists.size() ? "yes" : "no");
        channel.put("size", rows.length());
        channel.put("booklist_info", info);
        return channel;
    }

    /**
     * Act=searchMultiple: the lists (type=bkList) or the store's books (type=book) whose name holds
     * keyWord, a page (currentPage, pageSize) of them; Act=getSuggestionWithType: the names holding
     * word (type 1 a list's, 0 a book's).
     */
    static String search(Map<String, String> p) throws JSONException {
        boolean suggest = "getSuggestionWithType".equals(p.get("Act"));
        String key = (suggest ? p.get("word") : p.get("keyWord"));
        key = key == null ? "" : key.toLowerCase(Locale.US);
        boolean books = "book".equals(p.get("type"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray suggestions = new JSONArray();
        for (BookList b : bookLists) {
            if (key.length() > 0 && b.name.toLowerCase(Locale.US).contains(key)) {
                suggestions.put(new JSONObject().put("word", b.name).put("type", 1));
                JSONObject row = summary(b).put("user_name", b.owner).put("user_nick", b.owner).put("user_level", 1);
                if (!books) {
                    found.add(row);
                }
            }
        }
        for (File f : shopBooks()) {
            if (key.length() > 0 && f.getName().toLowerCase(Locale.US).contains(key)) {
                suggestions.put(new JSONObject().put("word", f.getName()).put("type", 0));
                JSONObject info = new JSONObject().put("bookId", parse(f.getParentFile().getName()))
                        .put("displayBookName", f.getName()).put("bookAuthor", "").put("picUrl", "")
                        .put("bookDescription", f.length() + " bytes").put("fileName", f.getName());
                if (books) {
                    found.add(new JSONObject().put("data_type", 0).put("data_info", info));
                }
            }
        }
        if (suggest) {
            return result(CODE_OK, "ok", new JSONObject().put("suggestion", suggestions));
        }
        int pageSize = parse(p.get("pageSize")) > 0 ? parse(p.get("pageSize")) : 10;
        int page = Math.max(1, parse(p.get("currentPage")));
        JSONArray datas = new JSONArray();
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
            datas.put(found.get(i));
        }
        JSONObject pageInfo = new JSONObject().put("currentPage", page).put("pageSize", pageSize)
                .put("totalRecord", found.size()).put("totalPage", (found.size() + pageSize - 1) / pageSize);
        JSONObject result = new JSONObject().put("page", pageInfo).put("datas", datas);
        return result(CODE_OK, "ok", new JSONObject().put(books ? "book" : "bkList", result));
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

    /**
     * The store's channels, channels/ID.json ({"name":..,"url":..} and the other fields of a
     * channel), split into the user's own (as saved, else all of them) and the rest.
     */
    static String channelNav(String usr, String category) throws JSONException {
        Map<String, JSONObject> all = new java.util.LinkedHashMap<String, JSONObject>();
        File[] files = new File(LocalServer.store(), "channels").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().endsWith(".json")) {
                    try {
                        JSONObject c = new JSONObject(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
                        String id = f.getName().substring(0, f.getName().length() - 5);
                        all.put(id, c.put("id", id));
                    } catch (IOException e) {
                        // an unreadable channel is left out
                    }
                }
            }
        }
        if (all.isEmpty()) {
            return result(CODE_FAILED, "no channels", null);
        }
        List<String> mine = userChannels.containsKey(usr) ? userChannels.get(usr) : new ArrayList<String>(all.keySet());
        JSONArray my = new JSONArray();
        for (String id : mine) {
            if (all.containsKey(id)) {
                my.put(all.get(id));
            }
        }
        JSONArray more = new JSONArray();
        for (Map.Entry<String, JSONObject> e : all.entrySet()) {
            if (!mine.contains(e.getKey())) {
                more.put(e.getValue());
            }
        }
        JSONObject body = new JSONObject();
        body.put("myChannel", my.toString());
        body.put("moreChannel", more.toString());
        body.put("activity", "[]");
        body.put("preferenceKey", category == null ? "" : category);
        body.put("timestamp", userChannelTimes.containsKey(usr) ? userChannelTimes.get(usr) : 0);
        body.put("time", System.currentTimeMillis() / 1000);
        body.put("lastSupportVersion", 0);
        return result(CODE_OK, "ok", body);
    }

    /**
     * The remote config tasks asked for ("tasks" and their "versions", comma-separated) whose file
     * msgtask/TASK.txt in the store is of another version (its time) than the app holds; flag Y lets the app apply them.
     */
    static String msgTasks(Map<String, String> p) throws JSONException {
        String[] tasks = p.get("tasks") == null ? new String[0] : p.get("tasks").split(",");
        String[] versions = p.get("versions") == null ? new String[0] : p.get("versions").split(",");
        JSONArray data = new JSONArray();
        for (int i = 0; i < tasks.length; i++) {
            File f = new File(LocalServer.store(), "msgtask/" + tasks[i].trim() + ".txt");
            String version = String.valueOf(f.lastModified());
            if (!f.isFile() || i < versions.length && version.equals(versions[i].trim())) {
                continue;
            }
            JSONObject task = new JSONObject();
            task.put("task", parse(tasks[i].trim()));
            task.put("interval", 3600);
            task.put("version", version);
            task.put("flag", "Y");
            task.put("preTime", 0);
            try {
                task.put("data", new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
            } catch (IOException e) {
                continue;
            }
            task.put("route", 0);
            data.put(task);
        }
        JSONObject json = new JSONObject();
        json.put("code", CODE_OK);
        json.put("data", data);
        return json.toString();
    }

    private static Comment findComment(String id) {
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A comment on a list, or with "parent" a reply to one of its comments. */
    static String submitComment(Map<String, String> p) throws JSONException {
        BookList b = findBookList(p.get("booklist_id"));
        String content = p.get("content");
        Comment parent = findComment(p.get("parent"));
        if (b == null || userName(p).length() == 0 || content == null || content.trim().length() == 0
                || p.get("parent") != null && parent == null) {
            return result(CODE_FAILED, "a comment needs a book list, a user and some text", null);
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.listId = String.valueOf(b.id);
        c.user = userName(p);
        c.content = content;
        c.parent = parent == null ? 0 : parent.id;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        comments.add(c);
        JSONObject body = new JSONObject();
        body.put("id", String.valueOf(c.id));
        return result(CODE_OK, "OK", body);
    }

    private static JSONObject commentJson(Comment c) throws JSONException {
        int replies = 0;
        for (Comment r : comments) {
            replies += r.parent == c.id ? 1 : 0;
        }
        JSONObject row = new JSONObject();
        row.put("id", String.valueOf(c.id));
        row.put("user_name", c.user);
        row.put("user_nick", c.user);
        row.put("time", c.time);
        row.put("content", c.content);
        row.put("parent", String.valueOf(c.parent));
        row.put("reply", replies);
        row.put("reply_all", replies);
        row.put("agree", c.likers.size());
        row.put("avatar", "");
        return row;
    }

    /** A page (10 a page, from 1) of a list's comments (parent 0) or of a comment's replies (each with its own), newest first. */
    static String commentList(String listId, int parent, int page, String key) throws JSONException {
        JSONArray rows = new JSONArray();
        int count = 0;
        int first = (Math.max(1, page) - 1) * 10;
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.parent == parent && (listId == null || c.listId.equals(listId))) {
                if (count >= first && count < first + 10) {
                    JSONObject row = commentJson(c);
                    if (parent != 0) { // a reply comes with the replies to it
                        row.put(key, new JSONObject(commentList(null, c.id, 1, key)).getJSONObject("body").get(key));
                    }
                    rows.put(row);
                }
                count++;
            }
        }
        JSONObject body = new JSONObject();
        body.put("count", count);
        body.put(key, rows);
        return result(CODE_OK, "OK", body);
    }

    static String commentDetail(Map<String, String> p) throws JSONException {
        Comment c = findComment(p.get("cmnt_id"));
        if (c == null) {
            return result(CODE_FAILED, "no such comment", null);
        }
        JSONObject json = new JSONObject(commentList(null, c.id, parse(p.get("p")), "reply_list"));
        JSONObject body = json.getJSONObject("body");
        body.put("cmnt", commentJson(c));
        body.put("parent_info", new JSONArray());
        return json.toString();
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

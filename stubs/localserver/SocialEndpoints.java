// Stand-in for the app backend's account, sign-in, report and share-page endpoints (part social).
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
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account and report endpoints of the app's backend (part social). Accounts live
 * in memory: a phone code is made at random and "sent" by writing it to store/social/sms/<phone>;
 * logging in with that code makes the account, a password can then be set, changed and used. A device
 * registers an account of its own (no phone), to which a phone can then be bound with a code.
 * Third-party sign-in is not rebuilt and always refused. Uploaded logs (and ad logs) land in
 * store/social/logs/. The ad schedule lists the ad entries placed in store/social/ads/.
 * /api/share/webview?bid=ID is a book's share page: its name (the store's shop/ID file, else the id) and
 * one button per channel, whose click asks the app, through its page bridge, to share the book there.
 * The push stand-in is SocialPush.
 */
public class SocialEndpoints implements LocalServer.Endpoints {
    static final int CODE_OK = 0;
    static final int CODE_FAILED = 1;
    static final int CODE_BAD_CODE = 30010;
    static final int CODE_BAD_PASSWORD = 30011;
    static final int CODE_NO_ACCOUNT = 30023;

    private static final SecureRandom random = new SecureRandom();
    /** phone -> the last code sent to it */
    private static final Map<String, String> codes = new HashMap<String, String>();
    /** user name -> account */
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    /** pcode sid -> user name, handed out by a code login */
    private static final Map<String, String> sids = new HashMap<String, String>();

    static final class Account {
        String name;
        String phone;
        String device;
        String password;
        String token;
    }

    @Override
    public void register() {
        try {
            SocialPush.register();
        } catch (IOException e) {
            throw new IllegalStateException("push stand-in did not start", e);
        }
        LocalServer.register("/api/account/pcode_get", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException, IOException {
                return sendCode(p.get("phone"));
            }
        });
        LocalServer.register("/api/account/login", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return login(p.get("type"), p.get("user_name"), p.get("password"), p.get("usr"));
            }
        });
        LocalServer.register("/api/account/regist", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                Account account = registerDevice(p.get("client_id"));
                return account == null ? result(CODE_FAILED, "client id is required", null) : loggedIn(account, null);
            }
        });
        LocalServer.register("/api/auto/register", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                Account account = registerDevice(p.get("client_id"));
                JSONObject json = new JSONObject();
                json.put("Status", account == null ? "FAILED" : "OK");
                if (account != null) {
                    account.token = UUID.randomUUID().toString();
                    JSONObject data = new JSONObject();
                    data.put("UserName", account.name);
                    data.put("Rgt", "1");
                    data.put("NickName", account.name);
                    data.put("UserToken", account.token);
                    data.put("zyeid", "");
                    data.put("userInfo", new JSONObject().put("phone", account.phone == null ? "" : account.phone));
                    json.put("Data", data);
                }
                return json.toString();
            }
        });
        Handler setBySid = new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return setPasswordBySid(p.get("pcode_sid"), p.get("password"));
            }
        };
        LocalServer.register("/api/account/password_rest", setBySid);
        LocalServer.register("/api/account/pwd_change_sid", setBySid);
        LocalServer.register("/api/account/pwd_change_pwd", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return changePassword(p.get("user_name"), p.get("old_pwd"), p.get("new_pwd"));
            }
        });
        LocalServer.register("/api/account/user_info", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                Account account = p.get("user_name") == null ? null : accounts.get(p.get("user_name"));
                if (account == null) {
                    return result(CODE_NO_ACCOUNT, "no such account", null);
                }
                return result(CODE_OK, "ok", new JSONObject().put("nick", account.name).put("avatar", "")
                        .put("phone", account.phone == null ? "" : account.phone).put("SEX", 0));
            }
        });
        LocalServer.register("/api/account/platform_login", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException {
                return result(CODE_FAILED, "third-party sign-in is not available", null);
            }
        });
        HttpHandler logs = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File dir = new File(LocalServer.store(), "social/logs");
                dir.mkdirs();
                String name = exchange.getRequestURI().getPath().replace('/', '_') + "_" + System.nanoTime();
                FileOutputStream out = new FileOutputStream(new File(dir, name));
                out.write(LocalServer.body(exchange));
                out.close();
                LocalServer.sendJson(exchange, "{\"code\":0,\"msg\":\"ok\"}");
            }
        };
        LocalServer.register("/log_agent/", logs);
        LocalServer.register("/ad-agent/", logs);
        LocalServer.register("/api/share/webview", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String bid = LocalServer.params(exchange).get("bid");
                if (bid == null || bid.length() == 0) {
                    LocalServer.send(exchange, 404, "text/plain", "no such book".getBytes("UTF-8"));
                    return;
                }
                try {
                    LocalServer.send(exchange, 200, "text/html; charset=utf-8", sharePage(bid).getBytes("UTF-8"));
                } catch (JSONException e) {
                    LocalServer.send(exchange, 500, "text/plain", "server error".getBytes("UTF-8"));
                }
            }
        });
        LocalServer.register("/api/internal.do", new Handler() {
            @Override
            String answer(Map<String, String> p) throws JSONException, IOException {
                return adSchedule();
            }
        });
    }

    /** The ad schedule: every ad entry (JSON) placed in store/social/ads/, none when there are none. */
    static String adSchedule() throws JSONException, IOException {
        JSONArray data = new JSONArray();
        File[] ads = new File(LocalServer.store(), "social/ads").listFiles();
        if (ads != null) {
            for (File ad : ads) {
                if (ad.getName().endsWith(".json")) {
                    data.put(new JSONObject(new String(Files.readAllBytes(ad.toPath()), "UTF-8")));
                }
            }
        }
        JSONObject body = new JSONObject();
        body.put("route", 0);
        body.put("data", data);
        return result(CODE_OK, "ok", body);
    }

    /** The share channels a page offers: the app's type of each, and its name. */
    private static final String[][] CHANNELS = {{"weixin", "WeChat"}, {"weixin_friend", "Moments"}, {"qq", "QQ"},
            {"qq_zone", "Qzone"}, {"sina", "Weibo"}, {"sms", "SMS"}, {"alipay", "Alipay"}, {"other", "More"}};

    /** A book's share page: a button per channel whose command carries the share (Share.shareWeb's fields). */
    static String sharePage(String bid) throws JSONException {
        File book = OnlineEndpoints.shopBook(bid);
        String title = book == null ? "Book " + bid : book.getName();
        StringBuilder page = new StringBuilder("<html><head><title>Share</title></head><body><h3 id='name'>")
                .append(title).append("</h3><p id='status'></p>");
        for (String[] channel : CHANNELS) {
            JSONObject attract = new JSONObject().put("type", "book").put("pos", "bookshelf")
                    .put("attr", new JSONObject().put("id", bid));
            JSONObject data = new JSONObject().put("title", title).put("summary", "Recommended: " + title)
                    .put("url", LocalServer.start() + "/api/book/detail?bid=" + bid).put("picUrl", "")
                    .put("shareType", channel[0]).put("isEdit", false).put("attract", attract);
            String command = new JSONObject().put("Action", "share").put("Data", data).toString();
            page.append("<button id='").append(channel[0]).append("' onclick='TorbeDorJS.do_command(this.dataset.cmd)' data-cmd='")
                    .append(command.replace("'", "&#39;")).append("'>").append(channel[1]).append("</button>");
        }
        // the app tells the page how the share ended: 1 shared, 0 not
        return page.append("<script>function client_share_status(s){document.getElementById('status').innerText=")
                .append("s=='1'?'Shared':'Not shared';}</script></body></html>").toString();
    }

    /** A JSON answer of a form or query request. */
    abstract static class Handler implements HttpHandler {
        abstract String answer(Map<String, String> params) throws JSONException, IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String json;
            try {
                synchronized (SocialEndpoints.class) {
                    json = answer(LocalServer.params(exchange));
                }
            } catch (JSONException e) {
                json = "{\"code\":1,\"msg\":\"server error\"}";
            }
            LocalServer.sendJson(exchange, json);
        }
    }

    static String sendCode(String phone) throws JSONException, IOException {
        if (phone == null || !phone.matches("\\d{11}")) {
            return result(CODE_FAILED, "invalid phone number", null);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        File outbox = new File(LocalServer.store(), "social/sms");
        outbox.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(outbox, phone));
        out.write(code.getBytes("UTF-8"));
        out.close();
        JSONObject body = new JSONObject();
        body.put("interval", 60);
        body.put("remains", 60);
        return result(CODE_OK, "ok", body);
    }

    /** A device's account (client_id): the one it registered before, else a new one with no phone or password. */
    static Account registerDevice(String device) {
        if (device == null || device.length() == 0) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (device.equals(account.device)) {
                return account;
            }
        }
        Account account = new Account();
        account.name = "u" + (100000 + accounts.size());
        account.device = device;
        accounts.put(account.name, account);
        return account;
    }

    /** type 1 (and 3, 10, 11): phone and code; type 2: account and password; type 9: binds the phone to account usr. */
    static String login(String type, String userName, String secret, String usr) throws JSONException {
        if (userName == null || userName.length() == 0 || secret == null || secret.length() == 0) {
            return result(CODE_FAILED, "account and password or code are required", null);
        }
        if ("2".equals(type)) {
            Account account = accounts.get(userName);
            if (account == null) {
                account = findByPhone(userName);
            }
            if (account == null) {
                return result(CODE_NO_ACCOUNT, "no such account", null);
            }
            if (account.password == null || !account.password.equals(secret)) {
                return result(CODE_BAD_PASSWORD, "wrong password", null);
            }
            return loggedIn(account, null);
        }
        String expected = codes.get(userName);
        if (expected == null || !expected.equals(secret)) {
            return result(CODE_BAD_CODE, "wrong verification code", null);
        }
        codes.remove(userName);
        Account account = findByPhone(userName);
        if ("9".equals(type)) {
            Account owner = usr == null ? null : accounts.get(usr);
            if (owner == null) {
                return result(CODE_NO_ACCOUNT, "no such account", null);
            }
            if (account != null && account != owner) {
                return result(CODE_FAILED, "the phone is bound to another account", null);
            }
            owner.phone = userName;
            account = owner;
        }
        if (account == null) {
            account = new Account();
            account.name = "u" + (100000 + accounts.size());
            account.phone = userName;
            accounts.put(account.name, account);
        }
        String sid = UUID.randomUUID().toString();
        sids.put(sid, account.name);
        return loggedIn(account, sid);
    }

    static String setPasswordBySid(String sid, String password) throws JSONException {
        String name = sid == null ? null : sids.get(sid);
        if (name == null) {
            return result(CODE_FAILED, "the phone check has expired", null);
        }
        if (password == null || password.length() < 6) {
            return result(CODE_FAILED, "password too short", null);
        }
        sids.remove(sid);
        Account account = accounts.get(name);
        account.password = password;
        return loggedIn(account, null);
    }

    static String changePassword(String userName, String oldPwd, String newPwd) throws JSONException {
        Account account = userName == null ? null : accounts.get(userName);
        if (account == null) {
            return result(CODE_NO_ACCOUNT, "no such account", null);
        }
        if (account.password == null || !account.password.equals(oldPwd)) {
            return result(CODE_BAD_PASSWORD, "wrong password", null);
        }
        if (newPwd == null || newPwd.length() < 6) {
            return result(CODE_FAILED, "password too short", null);
        }
        account.password = newPwd;
        return loggedIn(account, null);
    }

    private static Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static String loggedIn(Account account, String sid) throws JSONException {
        account.token = UUID.randomUUID().toString();
        JSONObject body = new JSONObject();
        body.put("name", account.name);
        body.put("reg_type", "1");
        body.put("token", account.token);
        body.put("nick", account.name);
        body.put("avatar", "");
        body.put("zyeid", "");
        body.put("phone", account.phone == null ? "" : account.phone);
        if (sid != null) {
            body.put("pcode_sid", sid);
        }
        return result(CODE_OK, "ok", body);
    }

    private static String result(int code, String msg, JSONObject body) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (body != null) {
            json.put("body", body);
        }
        return json.toString();
    }
}

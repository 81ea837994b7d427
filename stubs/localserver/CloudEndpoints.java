// Stand-in for the app backend's cloud note sync and cloud shelf endpoints (part cloud).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the cloud endpoints of the app's backend (part cloud), kept in memory per user name
 * ("usr"). A backup stores each book's base record and its bookmarks, highlights and ideas by their
 * unique key; the version list, the restore, the note book list and the cloud shelf lists are read
 * from what was stored, and a delete removes notes or whole books (delbook: shelf books); a
 * book's detail points at its file under the store's cloud/books/; a settings backup is kept as
 * cloud/settings/<user>.zip, a shelf backup as cloud/bookshelf/<user>.gzip. Bodies are packed as the client
 * packs them: the version list in zlib, restore, delete and the lists in gzip, a backup in either.
 */
public class CloudEndpoints implements LocalServer.Endpoints {

    static final String[] KINDS = {"bookmarks", "booknotes", "bookScaleNotes"};
    static final String[] VERSION_KEYS = {"bookmarksVerList", "booknotesVerList", "bookScaleNotesVerList"};

    /** user -> book key -> the stored book */
    private static final Map<String, Map<String, Book>> users = new HashMap<String, Map<String, Book>>();

    static final class Book {
        JSONObject base;
        long updated;
        /** kind (one of KINDS) -> unique key -> note */
        final Map<String, Map<String, JSONObject>> notes = new HashMap<String, Map<String, JSONObject>>();

        Map<String, JSONObject> notes(String kind) {
            Map<String, JSONObject> map = notes.get(kind);
            if (map == null) {
                map = new LinkedHashMap<String, JSONObject>();
                notes.put(kind, map);
            }
            return map;
        }
    }

    @Override
    public void register() {
        LocalServer.register("/api/backup", new Handler() {
            @Override
            byte[] answer(byte[] raw, Map<String, String> p) throws Exception {
                byte[] body = raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b ? gunzip(raw) : inflate(raw);
                JSONObject request = new JSONObject(new String(body == null ? raw : body, "UTF-8"));
                return plain(backup(user(request, p), request));
            }
        });
        LocalServer.register("/api/version", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                return deflate(versions(books(p.get("usr")), p.get("bookids")).toString());
            }
        });
        LocalServer.register("/api/restore", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                JSONObject request = new JSONObject(new String(gunzip(body), "UTF-8"));
                return gzip(restore(books(user(request, p)), request.optJSONObject("versionlist")).toString());
            }
        });
        LocalServer.register("/api/cloud/my_notebook", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                return gzip(noteBooks(books(p.get("usr"))).toString());
            }
        });
        LocalServer.register("/api/cloud/del", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                JSONObject request = new JSONObject(new String(gunzip(body), "UTF-8"));
                return plain(delete(books(user(request, p)), request.optJSONArray("delItems")));
            }
        });
        LocalServer.register("/api/cloud/delbook", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                // A form post: bookIds=<id>,<id>...
                String ids = query(new String(body, "UTF-8")).get("bookIds");
                return plain(deleteBooks(books(p.get("usr")), ids));
            }
        });
        // The settings backup: its upload address is handed to BackupManager.backup by its caller, and
        // the restore reads the same address; one zip is kept per user.
        LocalServer.register("/cloud/settings", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                File file = new File(LocalServer.store(), "cloud/settings/" + p.get("usr") + ".zip");
                if (body.length > 0) {
                    file.getParentFile().mkdirs();
                    OutputStream out = new java.io.FileOutputStream(file);
                    out.write(filePart(body));
                    out.close();
                    return plain(status("0", "ok"));
                }
                if (!file.isFile()) {
                    throw new IOException("no settings backup");
                }
                return readAll(new java.io.FileInputStream(file));
            }
        });
        LocalServer.register("/api/cloudbook/detail", new Handler() {
            @Override
            byte[] answer(byte[] raw, Map<String, String> p) throws Exception {
                return plain(detail(books(p.get("usr")), p.get("bookId")).toString());
            }
        });
        LocalServer.register("/api/cloudbooklist/all", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                return gzip(shelfSince(books(p.get("usr")), parseLong(p.get("updateTime"))).toString());
            }
        });
        LocalServer.register("/api/cloudbooklist", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                return gzip(shelfPage(books(p.get("usr")), (int) parseLong(p.get("pageIndex"))).toString());
            }
        });
        // The shelf backup: the upload (a form whose "file" part is the packed shelf) is kept as
        // cloud/bookshelf/<user>.gzip; the download answers where to fetch it, or code 20711 for none.
        LocalServer.register("/api/bookshelf/upload", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                Map<String, byte[]> form = parts(body);
                String user = form.containsKey("usr") ? new String(form.get("usr"), "UTF-8") : p.get("usr");
                if (user == null || user.length() == 0 || form.get("file") == null) {
                    return plain(new JSONObject().put("code", 1).put("msg", "a backup needs a user and a file").toString());
                }
                File file = shelfBackup(user);
                file.getParentFile().mkdirs();
                OutputStream out = new java.io.FileOutputStream(file);
                out.write(form.get("file"));
                out.close();
                return plain(new JSONObject().put("code", 0).put("msg", "ok").toString());
            }
        });
        LocalServer.register("/api/bookshelf/download", new Handler() {
            @Override
            byte[] answer(byte[] body, Map<String, String> p) throws Exception {
                File file = shelfBackup(p.get("usr"));
                if (p.get("usr") == null || p.get("usr").length() == 0 || !file.isFile()) {
                    return plain(new JSONObject().put("code", 20711).put("msg", "no shelf backup").toString());
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
                return plain(new JSONObject().put("code", 0).put("msg", "Shelf backed up on " + time)
                        .put("body", System.getProperty(LocalServer.PROPERTY) + "/store/cloud/bookshelf/" + file.getName()).toString());
            }
        });
    }

    static File shelfBackup(String user) {
        return new File(LocalServer.store(), "cloud/bookshelf/" + user + ".gzip");
    }

    /** The parts of a multipart/form-data body by name (its boundary is the body's first line). */
    static Map<String, byte[]> parts(byte[] body) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String text = new String(body, "ISO-8859-1");
        int eol = text.indexOf("\r\n");
        if (eol < 0) {
            return parts;
        }
        String boundary = text.substring(0, eol);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(key, value.getBytes("ISO-8859-1"));
        }
        return parts;
    }

    static String user(JSONObject request, Map<String, String> p) {
        String usr = request.optString("usr", "");
        return usr.length() > 0 ? usr : p.get("usr");
    }

    static synchronized Map<String, Book> books(String user) {
        String key = user == null ? "" : user;
        Map<String, Book> books = users.get(key);
        if (books == null) {
            books = new LinkedHashMap<String, Book>();
            users.put(key, books);
        }
        return books;
    }

    /** The unique key of a note: its uniquecheck, or for a bookmark its book key and position. */
    static String uniqueOf(String bookKey, JSONObject note) {
        String unique = note.optString("uniquecheck", "");
        return unique.length() > 0 ? unique : bookKey + "_" + note.optString("markpostion", "");
    }

    static String backup(String user, JSONObject request) throws JSONException {
        if (user == null || user.length() == 0) {
            return status("1", "no user");
        }
        JSONArray list = request.optJSONArray("books");
        Map<String, Book> books = books(user);
        synchronized (books) {
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject base = item.optJSONObject("bookbase");
                if (base == null || base.optString("bookid", "").length() == 0) {
                    continue;
                }
                String bookKey = base.getString("bookid");
                Book book = books.get(bookKey);
                if (book == null) {
                    book = new Book();
                    books.put(bookKey, book);
                }
                book.base = base;
                book.updated = System.currentTimeMillis();
                for (String kind : KINDS) {
                    JSONArray notes = item.optJSONArray(kind);
                    for (int j = 0; notes != null && j < notes.length(); j++) {
                        JSONObject note = notes.getJSONObject(j);
                        book.notes(kind).put(uniqueOf(bookKey, note), note);
                    }
                }
                JSONArray deletes = item.optJSONArray("delList");
                for (int j = 0; deletes != null && j < deletes.length(); j++) {
                    for (String kind : KINDS) {
                        book.notes(kind).remove(deletes.getString(j));
                    }
                }
            }
        }
        return status("0", "ok");
    }

    static JSONObject versions(Map<String, Book> books, String ids) throws JSONException {
        JSONArray res = new JSONArray();
        synchronized (books) {
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                // A book never backed up is listed with empty version lists, so all its notes go up.
                Book book = books.get(id);
                if (book == null) {
                    book = new Book();
                }
                JSONObject item = new JSONObject().put("bookid", id);
                for (int k = 0; k < KINDS.length; k++) {
                    JSONArray versions = new JSONArray();
                    for (Map.Entry<String, JSONObject> e : book.notes(KINDS[k]).entrySet()) {
                        versions.put(new JSONObject().put("uniquecheck", e.getKey())
                                .put("marktime", e.getValue().optLong("marktime", 0)));
                    }
                    item.put(VERSION_KEYS[k], versions);
                }
                res.put(item);
            }
        }
        return new JSONObject().put("status", "0").put("res", res);
    }

    static JSONObject restore(Map<String, Book> books, JSONObject versionList) throws JSONException {
        JSONObject root = new JSONObject().put("status", "0").put("fromType", "");
        Book book;
        synchronized (books) {
            book = versionList == null ? null : books.get(versionList.optString("bookid", ""));
            if (book == null) {
                return root.put("res", new JSONObject());
            }
            JSONObject res = new JSONObject().put("bookbase", book.base);
            for (String kind : KINDS) {
                res.put(kind, new JSONArray(book.notes(kind).values()));
            }
            return root.put("res", res);
        }
    }

    static JSONObject noteBooks(Map<String, Book> books) throws JSONException {
        JSONArray res = new JSONArray();
        synchronized (books) {
            for (Book book : books.values()) {
                JSONObject item = new JSONObject(book.base.toString());
                item.put("marknum", book.notes("bookmarks").size());
                item.put("notenum", book.notes("booknotes").size());
                item.put("noteScaleNum", book.notes("bookScaleNotes").size());
                item.put("updatetime", book.updated);
                res.put(item);
            }
        }
        return new JSONObject().put("status", "0").put("res", res);
    }

    /** An item removes the listed notes of its book (whatever their type), or the whole book when it lists none. */
    static String delete(Map<String, Book> books, JSONArray items) throws JSONException {
        if (items == null || items.length() == 0) {
            return status("1", "nothing to delete");
        }
        synchronized (books) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String bookKey = item.optString("bookid", "");
                Book book = books.get(bookKey);
                JSONArray uniques = item.optJSONArray("uniquecheks");
                if (book == null) {
                    continue;
                }
                if (uniques == null || uniques.length() == 0) {
                    books.remove(bookKey);
                    continue;
                }
                for (int j = 0; j < uniques.length(); j++) {
                    for (String kind : KINDS) {
                        book.notes(kind).remove(uniques.getString(j));
                    }
                }
            }
        }
        return status("0", "ok");
    }

    /** Removes the listed books (ids joined by commas) from the cloud shelf. */
    static String deleteBooks(Map<String, Book> books, String ids) throws JSONException {
        if (ids == null || ids.length() == 0) {
            return status("1", "nothing to delete");
        }
        synchronized (books) {
            for (String id : ids.split(",")) {
                books.remove(id.trim());
            }
        }
        return status("0", "ok");
    }

    /** The cloud shelf entry of a stored book, as the shelf lists send it. */
    static JSONObject shelfEntry(String bookKey, Book book) throws JSONException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(book.updated));
        return new JSONObject().put("bookid", bookKey).put("name", book.base.optString("name", ""))
                .put("type", book.base.optInt("type", 1)).put("author", book.base.optString("author", ""))
                .put("ctime", time).put("updatetime", time).put("downloadUrl", "").put("suffix", "")
                .put("status", 0).put("isAsset", false);
    }

    /**
     * A cloud book's download record. Its file is the one stored as cloud/books/<bookId>.<suffix>;
     * without a stored book or file the answer holds no bookInfo.
     */
    static JSONObject detail(Map<String, Book> books, String bookId) throws JSONException {
        Book book;
        synchronized (books) {
            book = bookId == null ? null : books.get(bookId);
        }
        File[] files = new File(LocalServer.store(), "cloud/books").listFiles();
        for (int i = 0; book != null && files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.startsWith(bookId + ".")) {
                JSONObject info = shelfEntry(bookId, book).put("suffix", name.substring(bookId.length() + 1))
                        .put("downloadUrl", System.getProperty(LocalServer.PROPERTY) + "/store/cloud/books/" + name);
                return new JSONObject().put("status", "0").put("res", new JSONObject().put("bookInfo", info.toString()));
            }
        }
        return new JSONObject().put("status", "1").put("res", new JSONObject());
    }

    static JSONObject shelfSince(Map<String, Book> books, long since) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (books) {
            for (Map.Entry<String, Book> e : books.entrySet()) {
                if (e.getValue().updated > since && e.getKey().matches("\\d+")) {
                    list.put(shelfEntry(e.getKey(), e.getValue()));
                }
            }
        }
        return new JSONObject().put("res", new JSONObject().put("bookList", list));
    }

    static final int PAGE_SIZE = 20;

    static JSONObject shelfPage(Map<String, Book> books, int page) throws JSONException {
        JSONArray list = new JSONArray();
        int total;
        synchronized (books) {
            total = books.size();
            Iterator<Map.Entry<String, Book>> it = books.entrySet().iterator();
            for (int i = 0; it.hasNext(); i++) {
                Map.Entry<String, Book> e = it.next();
                if (i >= (Math.max(page, 1) - 1) * PAGE_SIZE && i < Math.max(page, 1) * PAGE_SIZE) {
                    list.put(shelfEntry(e.getKey(), e.getValue()));
                }
            }
        }
        return new JSONObject().put("res", new JSONObject().put("totalPages", (total + PAGE_SIZE - 1) / PAGE_SIZE)
                .put("total", total).put("bookList", list));
    }

    /** The file of a multipart/form-data body: what stands between the part's blank line and the closing boundary. */
    static byte[] filePart(byte[] body) throws IOException {
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n");
        int end = text.lastIndexOf("\r\n--");
        if (start < 0 || end < start + 4) {
            throw new IOException("not a multipart body");
        }
        return text.substring(start + 4, end).getBytes("ISO-8859-1");
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    static String status(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).toString();
    }

    static byte[] plain(String text) throws IOException {
        return text.getBytes("UTF-8");
    }

    static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream gz = new GZIPOutputStream(out);
        gz.write(text.getBytes("UTF-8"));
        gz.close();
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream def = new DeflaterOutputStream(out);
        def.write(text.getBytes("UTF-8"));
        def.close();
        return out.toByteArray();
    }

    /** zlib-unpacked data, or null when the data is not zlib-packed. */
    static byte[] inflate(byte[] data) {
        try {
            return readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    static Map<String, String> query(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** Answers with the bytes the subclass makes; a bad request gets 400. */
    abstract static class Handler implements HttpHandler {
        abstract byte[] answer(byte[] body, Map<String, String> params) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] data;
            try {
                // The packed body is read as it is, and the parameters come from the query alone.
                data = answer(LocalServer.body(exchange), query(exchange.getRequestURI().getRawQuery()));
            } catch (Exception e) {
                LocalServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                return;
            }
            LocalServer.send(exchange, 200, "application/octet-stream", data);
        }
    }
}

/*
 * Asks the server for new chapters of books on the shelf and records them in the local database.
 * requestUpdates first starts a separate magazine check through BookUpdateChecker. It then builds
 * a form body of book, audio and album ids from the database and posts it. JsonResponseParser
 * turns the reply into JSON, and UpdateResponseCallback hands it to applyUpdateResult in the
 * background. Each counter compares the server chapter count with a local one and stores the new
 * count on the book, and the total goes out as APP message 116, with -1 on failure. The singleton
 * also holds a small per-type string cache and the ids of fully downloaded books gathered while
 * building the query.
 */
package app.chapter;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.BookKeyStore;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.idea.HttpJsonChannel;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.bookshelf.sync.CloudSyncManager;
import ex.VoiceDataLoader;

public class BookUpdateManager {
    private static BookUpdateManager instance;

    /**
     * Decides whether type 26 rows are queried and sent as tingBookIds; it must be set before
     * requestUpdates.
     */
    private boolean includeMagazine = true;
    /**
     * Insertion-ordered JSON strings keyed by type, touched only through the synchronized
     * accessors below.
     */
    private LinkedHashMap<Integer, String> cache = new LinkedHashMap<Integer, String>();
    /**
     * Filled in buildQueryParams for each row whose download state is complete. countReaderUpdates
     * reads it to choose where the local chapter count comes from. Entries are only ever added.
     */
    private ArrayList<String> downloadedBookIds = new ArrayList<String>();

    private BookUpdateManager() {
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static BookUpdateManager getInstance() {
        synchronized (BookUpdateManager.class) {
            if (instance == null) {
                instance = new BookUpdateManager();
            }
        }
        return instance;
    }

    public void setIncludeMagazine(boolean isInclude) {
        this.includeMagazine = isInclude;
    }

    public synchronized void putCache(int type, String json) {
        cache.put(type, json);
    }

    public synchronized String getCache(int type) {
        return cache.get(type);
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    /**
     * An empty query or an encoding failure reports -1 at once; otherwise the result comes later
     * from the HTTP callback.
     */
    public void requestUpdates() {
        // The magazine check runs on its own and does not affect the message sent here.
        startMagazineCheck();
        String params = buildQueryParams();
        if (TextUtils.isEmpty(params)) {
            APP.sendMessage(116, -1);
        } else {
            try {
                postUpdateRequest(URL.appendURLParam(URL.URL_CHAPTER_UPDATE), params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                APP.sendMessage(116, -1);
                e.printStackTrace();
            }
        }
    }

    private void startMagazineCheck() {
        BookUpdateChecker checker = new BookUpdateChecker();
        checker.checkUpdate(new DbMagazineUpdateProvider(this));
    }

    /**
     * Example: rows with bookid 5 (type 10), 7 (type 26, magazines included) and 9 (type 27) give
     * bookIds=5&tingBookIds=7&albumIds=9. Returns an empty string when no row qualifies.
     */
    private String buildQueryParams() {
        StringBuilder ids = new StringBuilder();
        StringBuilder ting = new StringBuilder();
        StringBuilder ting2 = new StringBuilder();
        String book = "";
        String tingBook = "";
        String albumBook = "";
        int count = 0;
        try {
            // Selects types 10, 24 and 27, type 26 only when magazines are included, and any row
            // with that downtotalsize value. Rows come most recently read first, so the 50-book
            // cap keeps the most recent.
            String types = "type == \"10\" or type == \"24\" or downtotalsize == \"4369\""
                    + (includeMagazine ? " or type=26" : "") + " or " + "type" + "="
                    + 27;
            Cursor c = DBAdapter.getInstance().queryBooks(types, "readlasttime desc", null);

            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex("bookid"));
                int status = c.getInt(c.getColumnIndex("bookstatus"));
                int b_type = c.getInt(c.getColumnIndex("type"));
                int down = c.getInt(c.getColumnIndex("downtotalsize"));
                if (!TextUtils.isEmpty(id)) {
                    // Recorded before the cap and status checks, so books that are not sent can
                    // still be marked downloaded.
                    if (CartoonUtils.isCompleteState(down)) {
                        downloadedBookIds.add(id);
                    }
                    // at most 50 books per request
                    if (count < 50 && status != 1) {
                        // Rows with bookstatus 1 are never sent and don't count toward the cap.
                        if (b_type == 26) {
                            if (includeMagazine) {
                                ting.append(id + ",");
                            }
                        } else if (b_type == 27) {
                            ting2.append(id + ",");
                        } else {
                            ids.append(id + ",");
                        }
                        count++;
                    }
                }
            }
            c.close();

            // Drops the trailing comma that each id was appended with.
            if (!TextUtils.isEmpty(ids)) {
                ids.deleteCharAt(ids.length() - 1);
            }
            if (!TextUtils.isEmpty(ting)) {
                ting.deleteCharAt(ting.length() - 1);
            }
            if (!TextUtils.isEmpty(ting2)) {
                ting2.deleteCharAt(ting2.length() - 1);
            }
            book = ids.toString();
            tingBook = ting.toString();
            albumBook = ting2.toString();
            if (TextUtils.isEmpty(book) && TextUtils.isEmpty(tingBook) && TextUtils.isEmpty(ting2)) {
                return "";
            }

            ids = new StringBuilder();
            if (!TextUtils.isEmpty(book)) {
                ids.append("bookIds=").append(book);
            }

            if (!TextUtils.isEmpty(tingBook)) {
                ids.append("&").append("tingBookIds=").append(tingBook);
            }

            if (!TextUtils.isEmpty(albumBook)) {
                ids.append("&").append("albumIds=").append(albumBook);
            }
        } catch (Throwable e) {
            // Errors are logged, and whatever the builder holds at that moment is returned.
            LOG.E("", e.toString());
        }

        return ids.toString();
    }

    private void postUpdateRequest(String url, byte[] data) {
        HttpJsonChannel<JSONObject> channel = new JsonResponseParser(this);
        channel.setCallback(new UpdateResponseCallback(this));
        channel.post(url, data);
    }

    /**
     * Runs from UpdateResponseCallback.processInBackground. Each counter returns 0 instead of
     * throwing, so -1 is sent only if the cache call or the message itself fails. The total counts
     * books newly flagged, not new chapters.
     */
    void applyUpdateResult(JSONObject object) {
        int ids = 0;
        int tingIds = 0;
        int tingIds2 = 0;
        try {
            ids = countReaderUpdates(object);
            tingIds = countTingUpdates(object);
            tingIds2 = countAlbumUpdates(object);
            CloudSyncManager.getInstance().invalidateCache();
            APP.sendMessage(116, ids + tingIds + tingIds2);
        } catch (Exception e) {
            APP.sendMessage(116, -1);
            e.printStackTrace();
        }
    }

    /**
     * Counts books in "reader" that gain chapters and had none flagged before. Example: server
     * chapterCnt 12, local 10 and mNewChapCount 0 count once and store 12. The next run finds 12
     * already set, so it stores 12 again but doesn't count it.
     */
    private int countReaderUpdates(JSONObject object) {
        int result = 0;
        try {
            JSONArray arry = object.getJSONArray("reader");
            int count = arry == null ? 0 : arry.length();
            for (int i = 0; i < count; i++) {
                JSONObject json = (JSONObject) arry.get(i);

                if (json.has("bookId") && json.has("chapterCnt")) {
                    int chapterCnt = json.getInt("chapterCnt");
                    int bookId = json.getInt("bookId");
                    int curChapterNum = 0;
                    if (downloadedBookIds.contains(String.valueOf(bookId))) {
                        curChapterNum = CartoonUtils.getPaintCount(String.valueOf(bookId));
                    } else {
                        // This gives Integer.MAX_VALUE when the file is missing or unreadable and
                        // 0 when it has no totalRecord, and the check below marks neither case.
                        curChapterNum = readChapterCountFromFile(bookId);
                    }
                    if (chapterCnt > curChapterNum && curChapterNum != 0) {
                        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                        if (book != null) {
                            if (book.mNewChapCount == 0) {
                                result++;
                            }
                            book.mNewChapCount = chapterCnt;
                            DBAdapter.getInstance().updateBook(book);
                            // Also copies the count into BookKeyStore under "bookKey" plus the id,
                            // which the ting and album counters don't do.
                            BookKeyStore.getInstance().setInt("bookKey" + bookId,
                                    book.mNewChapCount);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any error discards the whole count, though database updates already made for earlier
            // entries stay.
            LOG.E("", e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Same steps for the "ting" array, with the local count taken from VoiceDataLoader for type
     * 26.
     */
    private int countTingUpdates(JSONObject object) {
        int result = 0;
        try {
            JSONArray arry = object.getJSONArray("ting");
            int count = arry == null ? 0 : arry.length();
            for (int i = 0; i < count; i++) {
                JSONObject json = (JSONObject) arry.get(i);

                if (json.has("bookId") && json.has("chapterCnt")) {
                    int chapterCnt = json.getInt("chapterCnt");
                    int bookId = json.getInt("bookId");
                    int curChapterNum = VoiceDataLoader.getChapterCount(26, bookId);
                    if (chapterCnt > curChapterNum && curChapterNum != 0) {
                        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                        if (book != null) {
                            if (book.mNewChapCount == 0) {
                                result++;
                            }
                            book.mNewChapCount = chapterCnt;
                            DBAdapter.getInstance().updateBook(book);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LOG.E("", e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Album entries use albumId and issueCount. The local count comes from VoiceDataLoader for
     * type 27, and the book is looked up with type 27 as well.
     */
    private int countAlbumUpdates(JSONObject object) {
        int result = 0;
        try {
            JSONArray arry = object.getJSONArray("readingGroup");
            int count = arry == null ? 0 : arry.length();
            for (int i = 0; i < count; i++) {
                JSONObject json = (JSONObject) arry.get(i);

                if (json.has("albumId") && json.has("issueCount")) {
                    int chapterCnt = json.getInt("issueCount");
                    int bookId = json.getInt("albumId");
                    int curChapterNum = VoiceDataLoader.getChapterCount(27, bookId);
                    if (chapterCnt > curChapterNum && curChapterNum != 0) {
                        BookItem book = DBAdapter.getInstance().queryBookID(bookId, 27);
                        if (book != null) {
                            if (book.mNewChapCount == 0) {
                                result++;
                            }
                            book.mNewChapCount = chapterCnt;
                            DBAdapter.getInstance().updateBook(book);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LOG.E("", e.toString());
            result = 0;
        }
        return result;
    }

    /**
     * Reads totalRecord from the book's chapter list XML with SAX. Returns Integer.MAX_VALUE if
     * the file is missing or parsing fails, and 0 if the document has no totalRecord element.
     */
    private int readChapterCountFromFile(int bookId) {
        File file = new File(PATH.getChapListPathName_New(bookId));
        int result = Integer.MAX_VALUE;
        try {
            if (file.exists()) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true); // ChapterCountHandler reads localName, which SAX fills only then
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                try {
                    // External entities are switched off so the parser does not load outside
                    // content while reading the file.
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // the parser does not support these features
                }
                ChapterCountHandler handler = new ChapterCountHandler();
                xmlReader.setContentHandler(handler);
                xmlReader.parse(new InputSource(new FileInputStream(file)));
                result = handler.totalRecord;
            }
        } catch (Exception e) {
        }
        return result;
    }
}

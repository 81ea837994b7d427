package booklist;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.booklist.BookListInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.CachingHttpTask;

import app.book.local.FileUtils;
import app.httpcache.CacheType;
import app.httpcache.HttpCacheManager;

import booklist.model.BookSummary;
import booklist.model.SearchType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Book List SDK Entry Point.
 */
public class BookListManager {

    /**
     * Single Instance
     */
    private static BookListManager instance;
    /**
     * Max History Size
     */
    private static final int MAX_HISTORY = 30;
    /**
     * Search History List
     */
    private LinkedList<String> searchHistory;
    /**
     * Lock for writing the history file
     */
    Object lock = new Object();
    /**
     * Network Error
     */
    final String netErrorText;


    /**
     * History is read from disk before the error text is fetched, so the constructor blocks on
     * file I/O the first time getInstance is called.
     */
    private BookListManager() {
        searchHistory = loadHistory();
        // SDK是否可以传APP的Context进来。
        netErrorText = APP.getAppContext().getResources().getString(R.string.tip_net_error);
    }

    /**
     * Get SDK Instance
     */
    public static BookListManager getInstance() {
        // Double-checked creation; the second null test stops two threads that both passed the
        // first one from each building an instance.
        if (instance == null) {
            synchronized (BookListManager.class) {
                if (instance == null) {
                    instance = new BookListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Create Book List
     *
     * @param type        list type
     * @param listName    list name, equals {@code BookList#name}
     * @param listSummary list desc, equals {@code BookList#intro}
     * @param tags        list tags, equals{@code BookList#tags}
     * @param callback    result callback
     */
    public void createBookList(int type, String listName, String listSummary, String[] tags, final CreateBookListCallback callback) {
        // Empty name or missing callback makes the call a silent no-op; the caller gets no error.
        if (TextUtils.isEmpty(listName)) return;
        if (callback == null) return;
        final String url = BookListApi.buildAddBooklistUrl();
        final Map<String, String> params = BookListApi.buildAddBooklistParams(type, listName, listSummary, tags);
        new CachingHttpTask(new CreateBookListListener(this, callback))
                .post(url, params);
    }

    /**
     * Book Search
     *
     * @param key      keyword
     * @param searchBy search type
     * @param pageNo   page
     * @param per_page limit
     */
    public void searchBooks(String key, int searchBy, int pageNo, int per_page, final SearchBooksCallback callback) {
        // Empty key or missing callback returns without any request or callback.
        if (TextUtils.isEmpty(key)) return;
        if (callback == null) return;
        String url = BookListApi.buildSearchUrl(key, pageNo, per_page, searchBy);
        // Common app parameters are appended after the search URL is built, so they go on every
        // cached request too.
        url = URL.appendURLParam(url);
        HttpCacheManager.getInstance().request(url,
                PATH.getCacheDir(),
                false, true,
                CacheType.Strings,
                new SearchBooksListener(this, callback, key, pageNo));
    }

    /**
     * Search Book Lists By Keyword
     *
     * @param key      keyword
     * @param userId   userId
     * @param pageNo   page
     * @param per_page limit
     */
    public void fetchBookList(String key, int userId, int pageNo, int per_page, final FetchBookListCallback callback) {
        // Same guard as searchBooks: nothing is sent and no callback fires.
        if (TextUtils.isEmpty(key)) return;
        if (callback == null) return;
        String url = BookListApi.buildBookListSearchUrl(key, pageNo, per_page, userId);
        url = URL.appendURLParam(url);
        HttpCacheManager.getInstance().request(url,
                PATH.getCacheDir(),
                false, true,
                CacheType.Strings,
                new FetchBookListListener(this, callback, key, pageNo));
    }

    /**
     * Add Books
     *
     * @param listId target
     * @param books  source
     * @param callback
     */
    public void addBooks(int listId, String[] books, AddBooksCallback callback) {
        // Unlike other requests there is no callback check here; a null callback is only touched
        // once the response arrives.
        if (books == null || books.length == 0) return;
        final String url = BookListApi.buildAddBooksUrl();
        final Map<String, String> params = BookListApi.buildAddBooksParams(listId, books);
        new CachingHttpTask(new AddBooksListener(this, callback))
                .post(url, params);
    }

    /**
     * Search books, Return all matched book lists
     * @param key keyword
     * @param callback
     */
    public void searchBookLists(String key, final SearchBookListsCallback callback) {
        // Returns silently on an empty key or missing callback.
        if (TextUtils.isEmpty(key)) return;
        if (callback == null) return;
        String url = BookListApi.buildSuggestionUrl(key);
        url = URL.appendURLParam(url);
        HttpCacheManager.getInstance().request(url,
                PATH.getCacheDir(),
                false,
                true,
                CacheType.Strings,
                new SearchBookListsListener(this, callback, key));
    }

    /**
     * Fetch All my Book List
     *
     * @param userId   userId
     * @param pageNo   page
     * @param per_page limit
     * @param bookId   match to the list contains target book
     */
    public void fetchMyBookLists(int userId, int pageNo, int per_page, String bookId, final MyBookListsCallback callback) {
        String url = BookListApi.buildMyListUrl(userId);
        // The book id is appended raw with a leading ampersand, so the URL from buildMyListUrl
        // must already hold a query string.
        if (!TextUtils.isEmpty(bookId)) url += "&book_id=" + bookId;
        final Map<String, String> params = BookListApi.buildPagedParams(pageNo, per_page);
        new CachingHttpTask(new MyBookListsListener(this, callback, bookId))
                .post(url, params);
    }

    //------------------------------------------------------------- SearchBooksHistory


    /**
     * Get All History
     */
    public LinkedList<String> getSearchHistory() {
        // Returns the live list, not a copy; changes made by the caller bypass saving and the size
        // limit.
        return searchHistory;
    }

    /**
     * Remove History At Index
     */
    public void removeHistory(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1, before anything is
        // saved.
        searchHistory.remove(index);
        saveHistory(searchHistory);
    }

    /**
     * Clear All History
     */
    public void clearHistory() {
        searchHistory.clear();
        saveHistory(searchHistory);
    }

    /**
     * Add a search keyword into local history
     */
    public void addHistory(String text) {
        // Null and empty text are never stored.
        if (TextUtils.isEmpty(text)) return;

        // 去重
        LinkedList<String> history = searchHistory;
        final int size = history.size();
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = size - 1; i >= 0; i--) {
            String old = history.get(i);
            // 这个不可能为NULL，防御性处理
            if (old == null || old.equals(text)) {
                history.remove(i);
            }
        }

        // 添加并检查上限
        history.addFirst(text);
        // One add can exceed the limit by at most one, so dropping the single oldest entry keeps
        // the size at 30 or below.
        if (history.size() > MAX_HISTORY) {
            history.removeLast();
        }

        saveHistory(searchHistory);
    }

    /**
     * 把用户搜索缓存物化到文件
     */
    private void saveHistory(LinkedList<String> searchHistory) {
        // json array
        JSONArray jsonArray = new JSONArray();
        // A null entry would be written as JSON null and then fail in getString on reload, which
        // drops the whole history.
        for (final String search : searchHistory) {
            jsonArray.put(search);
        }
        // save
        saveToFile(jsonArray.toString());
    }

    private void saveToFile(final String data) {
        // run() rather than start() runs the write on the calling thread, so every history change
        // blocks until the file is written.
        new Thread(new SaveHistoryTask(this, data)).run();
    }

    /**
     * 加载搜索历史信息
     */
    private LinkedList<String> loadHistory() {
        final LinkedList<String> searchHistory = new LinkedList<String>();

        ByteArrayOutputStream baos = null;
        BufferedInputStream bis = null;

        // Must match the path in SaveHistoryTask or saved history is never found.
        String dir = PATH.getCacheDirInternal() + "booklist_search_history";
        try {
            if (!FileUtils.isExistingFile(dir)) return searchHistory;

            bis = new BufferedInputStream(new FileInputStream(new File(dir)));
            baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int bytesRead;
            // read returns -1 at end of stream; a zero-length read just loops again.
            while ((bytesRead = bis.read(buf, 0, buf.length)) > -1) {
                baos.write(buf, 0, bytesRead);
            }

            // 读取文件，加入到内存
            final String content = new String(baos.toByteArray(), "UTF-8");
            baos.close();

            // 转换成数组
            final JSONArray temp = new JSONArray(content);
            final int size = temp.length();
            // Caps the load at 30 even if the file holds more, e.g. a 40-entry file yields its
            // first 30.
            for (int i = 0; i < size && i < MAX_HISTORY; i++) {
                searchHistory.add(temp.getString(i));
            }
        } catch (Exception e) {
        } finally {
            Util.close(bis);
            Util.close(baos);
        }
        return searchHistory;
    }

    /**
     * 匹配搜索历史，按匹配位置排序
     */
    public String[] matchHistory(String prefix) {
        // Two parallel lists: positions[i] is where the prefix was found in matched[i].
        final List<String> matched = new LinkedList<String>();
        final List<Integer> positions = new LinkedList<Integer>();

        // 查询匹配
        for (final String item : searchHistory) {
            // Matches anywhere in the entry, not just at the start; a null prefix throws
            // NullPointerException.
            int pos = item.indexOf(prefix);
            if (pos != -1) {
                // 确定位置
                int pp = 0;
                // Counts how many earlier matches sit at or before pos, giving a stable insertion
                // point. For matches at 2, 0, 2 the order becomes 0, 2, 2, with equal positions
                // kept in history order.
                for (final int old : positions) {
                    if (old <= pos) pp++;
                    else break;
                }
                // 放入对应的位置
                positions.add(pp, pos);
                matched.add(pp, item);
            }
        }
        return matched.toArray(new String[0]);
    }

    public interface MyBookListsCallback {
        /**
         * @param result success
         */
        void onFetchMyBookListSuccess(PagedResult<BookListInfo[]> result);

        /**
         * @param code Error Code
         * @param msg  Error Message
         */
        void onFetchMyBookListError(int code, String msg);
    }

    public interface SearchBookListsCallback {
        /**
         * @param result success
         */
        void onSearchSuccess(String keyword, SearchType[] result);

        /**
         * @param code Error Code
         * @param msg  Error Message
         */
        void onSearchError(int code, String msg);
    }

    /**
     * Fetch Book List
     */
    public interface FetchBookListCallback {
        /**
         * @param key      search keyword
         * @param pageNo   pageNo
         * @param result   success
         */
        void onFetchSuccess(String key, int pageNo, PagedResult<BookListInfo[]> result);

        /**
         * @param key      search keyword
         * @param pageNo   pageNo
         */
        void onFetchError(String key, int pageNo);
    }

    /**
     * Search Books Result
     */
    public interface SearchBooksCallback {
        /**
         * @param key      search keyword
         * @param pageNo   pageNo
         * @param result   success
         */
        void onSearchBooksSuccess(String key, int pageNo, PagedResult<BookSummary[]> result);

        /**
         * @param key      search keyword
         * @param pageNo   pageNo
         */
        void onSearchBooksError(String key, int pageNo);
    }


    /**
     * Create Book List
     */
    public interface CreateBookListCallback {
        /**
         * @param result success
         */
        void onCreateSuccess(ValueResult<Integer> result);

        /**
         * @param code Error Code
         * @param msg  Error Message
         */
        void onCreateError(int code, String msg);
    }

    /**
     * Add Books To Book List
     */
    public interface AddBooksCallback {
        /**
         * success
         */
        void onAddBookSuccess();

        /**
         * error
         * @param code errorCode
         * @param msg errorMessage
         */
        void onAddBookError(int code, String msg);
    }

}

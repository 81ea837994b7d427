/*
 * Holds the reading state of one comic book: the BookItem record built at construction, the
 * chapter list filled in once the background list load reports back through LoadResultListener,
 * and the current chapter and page. Read positions are strings that CartoonUtils parses into a
 * chapter index and a page index, and bookmarks are stored in the database keyed by book id and
 * that string. startBackgroundCache starts the chapter list load plus the update-notify and gift
 * requests; preloadPage and cacheNearPages queue work on the head and page loaders, and release
 * shuts them down and empties the shared CartCache. Update-notify state lives both on the server
 * and in a local comma-separated list of hashes.
 */
package com.torbedor.iReader.cartoon;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cartoon.cache.PaintTaskManager;
import cartoon.cache.CartoonHeadManager;
import cartoon.cache.IconCache;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.SharedPrefsHelper;
import com.torbedor.iReader.JNI.runtime.cartcore;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartoonBookCache {

    /**
     * Largest number of cartcore entries CartCache keeps after each putCart; entries beyond it are
     * dropped, least recently used first.
     */
    private static final int MAX_CACHE_SIZE = 2;

    private CartoonHeadLoader headLoader;

    public CartoonPageLoader pageLoader;

    private List<CartoonChapter> chapters;

    BookItem bookItem;
    /**
     * Set from the server reply in UpdateNotifyCallback or from the local list in
     * loadLocalNotifyState; requestUpdateNotify asks the server for the opposite value.
     */
    boolean updateNotifyOn; // 更新提醒
    /**
     * Last values passed to savePosition; getChapterIndex and getPageIndex do not read these
     * fields but parse bookItem's read position instead.
     */
    public int chapterIndex;
    public int pageIndex;
    String bookId;

    public CartoonBookCache(String bookId, int type, int fileFormat) {
        this.bookId = bookId;
        headLoader = new CartoonHeadLoader();
        pageLoader = new CartoonPageLoader();
        bookItem = CartoonUtils.getOrCreateBook(this.bookId, type, fileFormat);
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isUpdateNotifyOn() {
        return updateNotifyOn;
    }

    public long getBookNumericId() {
        return bookItem == null ? -1 : bookItem.mID;
    }

    public BookItem getBookItem() {
        return bookItem;
    }

    /**
     * Compares chapter first, then page. If the current position parses to {3, 5}, then {3, 6} and
     * {4, 0} count as after it, while {3, 5} itself does not. An empty position always counts as
     * after.
     */
    public boolean isAfterPosition(String position) {
        boolean isAfter = true;
        if (!StringUtil.isEmpty(position)) {
            int[] pos = CartoonUtils.parseOpenPosition(position);
            int[] cur = CartoonUtils.parseOpenPosition(getReadPosition());
            isAfter = pos[0] > cur[0] || pos[0] == cur[0] && pos[1] > cur[1];
        }
        return isAfter;
    }

    public String getReadPosition() {
        return bookItem == null ? "" : bookItem.mReadPosition;
    }

    public int getChapterIndex() {
        return parseChapterIndex(getReadPosition());
    }

    /**
     * Returns -1 for an empty position, otherwise element 0 of the parsed pair; parsePageIndex
     * below takes element 1 instead.
     */
    public int parseChapterIndex(String readPosition) {
        return StringUtil.isEmpty(readPosition) ? -1 : CartoonUtils.parseOpenPosition(readPosition)[0];
    }

    public int getPageIndex() {
        return parsePageIndex(getReadPosition());
    }

    public int parsePageIndex(String readPosition) {
        return StringUtil.isEmpty(readPosition) ? -1 : CartoonUtils.parseOpenPosition(readPosition)[1];
    }

    /**
     * Writes the position into bookItem through CartoonUtils, so later getReadPosition calls and
     * all the bookmark methods see this page.
     */
    public void savePosition(int chapterIndex, int pageIndex) {
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        CartoonUtils.setReadPosition(bookItem, chapterIndex, pageIndex);
    }

    /**
     * Bookmarks bookItem's current read position, which is whatever the last savePosition stored.
     * Returns true unless the database insert returns -1.
     */
    public boolean addBookMark(String summary) {
        BookMark bmk = new BookMark();
        bmk.mPositon = bookItem.mReadPosition;
        bmk.mBookID = bookItem.mID;
        bmk.mSummary = summary;
        bmk.mDate = System.currentTimeMillis();
        long ret = DBAdapter.getInstance().insertBookMark(bmk);
        return ret != -1;
    }

    /**
     * The BookMark object only carries the book id and position string to the existence query.
     */
    public boolean hasBookMark() {
        BookMark bmk = new BookMark();
        bmk.mPositon = bookItem.mReadPosition;
        bmk.mBookID = bookItem.mID;
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bmk.mBookID, bmk.mPositon);
    }

    /**
     * Deletes by the same book id and position key that addBookMark stores.
     */
    public boolean removeBookMark() {
        return DBAdapter.getInstance().deleteBookMark(bookItem.mID, bookItem.mReadPosition);
    }


    boolean loaded = false;

    /**
     * LoadResultListener calls applyBookInfo on this cache for list results 2, 3 and 4.
     */
    private CartoonListCallback loadListener = new LoadResultListener(this);

    public void startBackgroundCache() {
        // The third flag is true only when bookItem records new chapters, that is when
        // mNewChapCount is above zero.
        CartoonListLoader.ListTask task = new CartoonListLoader.ListTask(true, true, bookItem.mNewChapCount > 0, bookId);
        CartoonListLoader loader = new CartoonListLoader(task);
        loader.setListener(loadListener);
        loader.start();

        // The notify-state and gift requests go out right after the list load starts, without
        // waiting for its result.
        fetchUpdateNotifyState();
        fetchChapterGift();
    }

    /**
     * Returns null for a negative or too-large index, and for every index before applyBookInfo has
     * set chapters.
     */
    public CartoonChapter getChapter(int chapterIndex) {
        int size = chapters == null ? 0 : chapters.size();
        return chapterIndex >= 0 && chapterIndex < size ? chapters.get(chapterIndex) : null;
    }

    public String getChapterTitle(int chapterIndex) {
        CartoonChapter chapter = getChapter(chapterIndex);
        return chapter == null ? "" : chapter.chapterName;
    }

    /**
     * Stops both loaders, then waits for this book's paint tasks before flushing the icon cache
     * and removing the task. CartCache.clearAll and stopAll are global, so they also close cores
     * and heads belonging to any other book.
     */
    public void release() {
        if (headLoader != null) {
            headLoader.shutdown();
        }
        if (pageLoader != null) {
            pageLoader.release();
        }
        PaintTaskManager.getInstance().waitTasks(String.valueOf(bookId));
        IconCache.getInstance().flush(bookId);
        PaintTaskManager.getInstance().removeTask(bookId);
        CartoonHeadManager.getInstance().stopAll();
        CartCache.clearAll();
    }

    /**
     * Only drops queued page requests; unlike release, both loaders stay usable afterwards.
     */
    public void pause() {
        if (pageLoader != null) {
            pageLoader.clearPending();
        }
    }

    /**
     * Chapter indexes below 1, or above a known chapter total, are out of range. In cartoon modes
     * these send a message carrying isBookOver instead of loading. With a total of 0 the upper
     * check is skipped, so any index from 1 upward is queued on the head loader.
     */
    public void preloadPage(String paintPath, int chapterIndex, int pageIndex, int mode) {
        if (chapterIndex < 1) {
            if (CartoonUtils.isCartoonType(mode)) {
                APP.sendMessage(910020, isBookOver());
            }
        } else {
            int total = getChapterTotal();
            if (total != 0 && chapterIndex > total) {
                if (CartoonUtils.isCartoonType(mode)) {
                    APP.sendMessage(910019, isBookOver());
                }
            } else {
                headLoader.addTask(paintPath, PATH.getCartoonPaintHeadPath(bookId, String.valueOf(chapterIndex)), bookId, chapterIndex, pageIndex, mode);
            }
        }
    }

    /**
     * Pages without a volume are ignored; requestPriority is passed on unchanged, and
     * cacheNearPages always passes 10.
     */
    public void cachePageData(CartoonVolume.CartoonPage pageInfo, int requestPriority) {
        if (pageLoader != null && pageInfo != null && pageInfo.volume != null) {
            pageLoader.newPageTask(pageInfo, bookId, requestPriority);
        }
    }

    /**
     * Keys queued by the previous cacheNearPages call, used to skip pages already requested; each
     * call that reaches its end replaces the list with its own window.
     */
    private ArrayList<String> cachedPaths = new ArrayList<>();

    /**
     * Queues the five pages after pageIndex. When the current chapter has fewer pages left, the
     * shortfall spills into the next chapter, starting at its page 1.
     */
    public void cacheNearPages(CartoonVolume curVolume, String paintPath, int chapterIndex, int pageIndex) {

        LOG.I("LOG", "PostionCache:" + chapterIndex + "  " + pageIndex);

        if (curVolume != null) {
            int prePageCache = 5;
            pageIndex++;
            final int nextPageCache = pageIndex + prePageCache;
            final int pageCount = curVolume.getPageCount();
            final int preChapterIndex = chapterIndex - 1;
            final int nextChapterIndex = chapterIndex + 1;

            String key = "";
            ArrayList<String> paths = new ArrayList<>();
            // 预缓存当前章节的五页
            for (; pageIndex < nextPageCache && pageIndex < pageCount; pageIndex++) {
                CartoonVolume.CartoonPage pageInfo = curVolume.getPage(pageIndex);
                // The key uses the page's own index field, not the loop counter.
                key = CartoonUtils.buildPageCacheKey(paintPath, chapterIndex, pageInfo.index);
                paths.add(key);
                // Only keys missing from the previous window are queued, so the overlapping
                // windows of consecutive calls do not queue a page twice.
                if (!cachedPaths.contains(key)) {
                    cachedPaths.add(key);
                    cachePageData(pageInfo, 10);
                }
            }

            // 预缓存当前章节的剩余页+下一章节的页
            int   offset        = nextPageCache - pageIndex;
            // Example: pageIndex 3 in a 6-page volume gives nextPageCache 9. Pages 4 and 5 are
            // queued, the loop ends at 6, and offset 9 - 6 = 3 is left for the next chapter.
            if (offset > 0) {
                // nextPaintPath is only used for the head preload below.
                String nextPaintPath = PATH.getPaintPath(paintPath, String.valueOf(nextChapterIndex));
                for (int i = 1; i <= offset; i++) {
                    key = CartoonUtils.buildPageCacheKey(paintPath, nextChapterIndex, i);
                    paths.add(key);
                    if (!cachedPaths.contains(key)) {
                        cachedPaths.add(key);
                        // 预缓存下一章节的headVolume
                        String headPath = PATH.getCartoonPaintHeadPath(paintPath, String.valueOf(nextChapterIndex));
                        // Page data for the next chapter can only be built from its cached head
                        // volume.
                        CartoonVolume nextVolume = CartoonHeadManager.getInstance().getCachedHead(headPath);

                        if (nextVolume == null) {
                            // Without a cached head, a head load at page i is requested when
                            // hasEnoughSpace allows, and the loop stops there; the rest waits for
                            // a later call. Without space, the loop moves on to the next i.
                            if (CartoonHeadManager.getInstance().hasEnoughSpace(paintPath, nextChapterIndex)) {
                                preloadPage(nextPaintPath, nextChapterIndex, i, 10);
                                LOG.I("LOG", "PostionCache nextPaint:" + nextChapterIndex + "  PageIndex:" + i);
                                break;
                            }
                        } else {
                            CartoonVolume.CartoonPage pageInfo = nextVolume.getPage(i);
                            if (pageInfo != null && pageInfo.volume != null) {
                                cachePageData(pageInfo, 10);
                            } else {
                                // A missing page or volume leaves the method at once, so
                                // cachedPaths keeps the keys added so far instead of being
                                // replaced by this window.
                                return;
                            }
                        }
                    }
                }
            }
            // Keeps only this call's window, so keys the reader has moved past are forgotten and
            // would be queued again if revisited.
            cachedPaths = paths;
        }
    }

    /**
     * Persisting zero makes the next startBackgroundCache pass false as the new-chapter flag.
     */
    public void clearNewChapterCount() {
        bookItem.mNewChapCount = 0;
        CartoonUtils.updateBookInfo(bookItem);
    }

    public void deleteBook() {
        // Integer.parseInt throws NumberFormatException for a non-numeric bookId, before either
        // deletion runs.
        DBAdapter.getInstance().deleteBookByBookId(Integer.parseInt(bookId));
        BaseBook.deleteBook(bookItem);
    }

    /**
     * Called from LoadResultListener. Replaces the chapter list, overwrites name and author only
     * with non-empty values, sets the over status to 1 only when cs equals "Y", and saves
     * bookItem.
     */
    void applyBookInfo(CartoonBook book) {
        if (book == null) {
            return;
        }
        chapters = book.getChapters();

        if (!StringUtil.isEmpty(book.bookName)) {
            bookItem.mName = book.bookName;
        }
        if (!StringUtil.isEmpty(book.author)) {
            bookItem.mAuthor = book.author;
        }
        // 否完结
        bookItem.mBookOverStatus = book.cs != null && book.cs.equals("Y") ? 1 : 0;
        CartoonUtils.updateBookInfo(bookItem);
    }

    /** Menu bar id 16 (MENU_BAR_DEL_MARK), which the comic's menu never sends: nothing to handle. */
    public boolean handleMore() {
        return false;
    }

    /**
     * @return 是否完结
     */
    public boolean isBookOver() {
        return bookItem != null && bookItem.mBookOverStatus == 1;
    }

    /**
     * Takes the larger of the loaded chapter count and the value stored under "bookKey" plus
     * bookId, so a total exists before the list loads. Returns 0 when neither exists.
     */
    private int getChapterTotal() {
        int size = chapters == null ? 0 : chapters.size();
        return Math.max(size, SharedPrefsHelper.getInstance().getInt("bookKey" + bookId, 0));
    }

    // 发送注册更新提醒通知
    public void requestUpdateNotify() {
        // set is the inverse of the current state: 1 while notify is off, 0 while it is on. The
        // reply handler then takes the new state from the server.
        if (!StringUtil.isEmpty(bookId)) {
            String url = URL.URL_CHANGE_UPDATE_NOTIFY + "&bookId=" + bookId + "&set=" + (updateNotifyOn ? 0 : 1);
            PluginRely.IPluginHttpListener listener = new UpdateNotifyCallback(this);
            PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
        }
    }

    // 发送获取更新提醒通知
    private void fetchUpdateNotifyState() {
        if (!StringUtil.isEmpty(bookId)) {
            // When Device.d() returns -1, no request is made and the state is read from the list
            // saved by saveLocalNotifyState.
            if (Device.d() == -1) {
                loadLocalNotifyState();
            } else {
                String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
                PluginRely.IPluginHttpListener listener = new CartoonStateListener(this);
                PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
            }
        }
    }

    public void loadLocalNotifyState() {

        // Entries are hash codes of bookId concatenated with the user name, so each account on the
        // device keeps its own state. With no user name, updateNotifyOn keeps its previous value.
        String localString = SPHelperTemp.getInstance().getString("serialNotify", "");
        if (StringUtil.isEmpty(localString)) {
            updateNotifyOn = false;
        } else {
            String saveBooks[] = localString.split(",");
            // A string made only of commas splits into an empty array, which this branch handles.
            if (saveBooks.length == 0) {
                updateNotifyOn = false;
            } else {
                String userName = Account.getInstance().getUserName();
                if (!StringUtil.isEmpty(userName)) {
                    int hashCode = (bookId + userName).hashCode();
                    for (String saveBook : saveBooks) {
                        if (saveBook.equals(String.valueOf(hashCode))) {
                            updateNotifyOn = true;
                            return;
                        }
                    }
                    updateNotifyOn = false;
                }
            }
        }
    }

    /**
     * Keeps at most 20 hashes, newest first. The book's hash is removed, and when turning notify
     * on it is put back at the front. Turning off only removes it. Nothing is saved without a user
     * name.
     */
    public static void saveLocalNotifyState(String bookId, boolean state) {
        String localString = SPHelperTemp.getInstance().getString("serialNotify", "");
        String userName = Account.getInstance().getUserName();
        if (!StringUtil.isEmpty(userName)) {
            int hashCode = (bookId + userName).hashCode();
            List<String> saveList = new ArrayList<>();
            // A blank string counts as empty, so no blank entry enters the list.
            if (!StringUtil.isEmpty(localString) && !StringUtil.isEmpty(localString.trim())) {
                saveList.addAll(Arrays.asList(localString.split(",")));
            }
            // 清除本条记录
            boolean newItem = !saveList.remove(String.valueOf(hashCode));
            if (state) {
                // 如果不存在，并且记录多余20条则清除最后一条
                if (newItem && saveList.size() >= 20) {
                    saveList.remove(19);
                }
                // 添加最新
                saveList.add(0, String.valueOf(hashCode));
            }
            // 生成新的存储字符串
            StringBuilder builder = new StringBuilder();
            // Joins the entries with commas in list order, which is the format
            // loadLocalNotifyState splits.
            for (int i = 0; i < saveList.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(saveList.get(i));
            }
            SPHelperTemp.getInstance().setString("serialNotify", builder.toString());
        }
    }

    /**
     * Called after a successful server reply. Logs a click on the reading page with ext type
     * "open" when turning on and "close" when turning off.
     */
    public static void sendUpdateNotifyEvent(String bookId, String bookName, boolean add) {
        EventMapData map = new EventMapData();
        map.page_type = "reading";
        map.page_name = bookName;
        map.page_key = bookId;

        map.cli_res_type = "update_notice";

        Map<String, String> ext = new ArrayMap<>();
        ext.put("type", add ? "open" : "close");
        map.ext = ext;

        // 点击事件
        Util.clickEvent(map);
    }

    public void fetchChapterGift() {
        // Skipped when Device.d() returns -1; the reply goes to GiftBoxListener with this cache.
        if (Device.d() != -1) {
            String url = URL.URL_CHAP_GIFT + "&bookId=" + bookId;
            PluginRely.IPluginHttpListener listener = new GiftBoxListener(this);
            PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }


    /**
     * Static store of cartcore objects keyed by core key, shared by every CartoonBookCache
     * instance.
     */
    public static class CartCache {

        /**
         * Access-ordered LinkedHashMap (third argument true): each get or put moves the entry to
         * the end, so iteration starts at the least recently used entry, which trimCache removes
         * first.
         */
        private static Map<String, cartcore> cartMap = new LinkedHashMap<>(0, 1F, true);

        public final static String buildPaintPath(String bookId, int chapterIndex, boolean video) {
            return CartoonUtils.buildCoreKey(bookId, chapterIndex, video);
        }

        /**
         * Returns null for an empty key. The get under the lock also refreshes the entry's access
         * order.
         */
        public final static cartcore getCart(String coreKey) {
            if (TextUtils.isEmpty(coreKey)) {
                return null;
            }
            synchronized (cartMap) {
                return cartMap.get(coreKey);
            }
        }

        /**
         * Null cores are ignored. With entries A and B present, putting C trims the map back to
         * two by removing A.
         */
        public final static void putCart(String coreKey, cartcore core) {
            synchronized (cartMap) {
                if (core != null) {
                    cartMap.put(coreKey, core);
                    trimCache(cartMap, MAX_CACHE_SIZE);
                }
            }
        }

        /**
         * Closes every cached core before emptying the map.
         */
        public static void clearAll() {
            synchronized (cartMap) {
                for (cartcore core : cartMap.values()) {
                    if (core != null) {
                        core.closeCart();
                    }
                }
                cartMap.clear();
            }
        }

        /**
         * Removes entries from the head of the iteration order until the size is at most maxNum; a
         * null map or a negative maxNum does nothing. The lock on cartMap is reentrant, so calling
         * this from putCart while holding it does not block.
         */
        private static void trimCache(Map<String, cartcore> map, int maxNum) {

            if (map == null || maxNum < 0) {
                return;
            }

            while (true) {
                synchronized (cartMap) {
                    if (map.size() <= maxNum) {
                        break;
                    }

                    Map.Entry<String, cartcore> toRemove = map.entrySet().iterator().next();

                    if (toRemove == null) {
                        break;
                    }

                    map.remove(toRemove.getKey());
                }
            }
        }
    }
}

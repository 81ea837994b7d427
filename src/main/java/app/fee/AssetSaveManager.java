/*
 * Keeps one fee session per file path, each a FeeDownloadTask, plus an optional CartoonPayPage per
 * path, in a single shared instance, and marks one path as current so callers can act on it
 * without passing the path. openSession registers and starts a task. The current-session methods
 * forward to the task at currentPath, and the close, finish and reset methods cancel or finish
 * that task and drop its map entries. saveAssets and resumePending put off finishing the current
 * session, then write a saved auto-order flag to the book database. Static helpers read and page
 * auto-order flags from the book list, and the pay keys become URL parameters once.
 */
package app.fee;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPayPage;
import com.torbedor.iReader.online.PurchaseManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.ReadAutoOrderManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import app.download.BookDownloadManager;
import app.download.ChapDownloadManager;
import app.download.ChapTaskManager;
import app.download.PackDownloadManager;
import cartoon.cache.CartoonHeadManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetSaveManager {
    private static AssetSaveManager instance = null;
    /**
     * Key into both maps for the current session; "" means none, and is what the constructor and
     * resetCurrent leave.
     */
    private String currentPath;
    /**
     * Set by saveAssets only while a current session exists, consumed by resumePending and cleared
     * by resetCurrent.
     */
    private boolean pendingFinish;
    /**
     * Held until buildPayParams turns them into parameters and clears them.
     */
    private String payPk;
    private String payPca;
    /**
     * One task per path; opening the same path again replaces the entry.
     */
    private HashMap<String, FeeDownloadTask> pageStates;
    private HashMap<String, CartoonPayPage> cartoonInfos;
    /**
     * Nonzero means an auto-order write is pending; applyAutoOrder passes this value to
     * updateBookAutoOrder as the book id, then sets it to 0.
     */
    private int autoOrderMode;
    private boolean autoOrderEnabled;
    private int autoOrderCount;
    private boolean pendingFlag;

    private AssetSaveManager() {
        ensureMaps();
    }

    public static AssetSaveManager getInstance() {
        if (instance == null) {
            synchronized (AssetSaveManager.class) {
                if (instance == null) {
                    instance = new AssetSaveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates only what is missing; currentPath is reset only together with a new pageStates, so a
     * repeat call keeps the current session.
     */
    public void ensureMaps() {
        if (cartoonInfos == null) {
            cartoonInfos = new HashMap<String, CartoonPayPage>();
        }
        if (pageStates == null) {
            pageStates = new HashMap<String, FeeDownloadTask>();
            currentPath = "";
        }
    }

    public void putCartoon(String path,CartoonPayPage page){
        if(cartoonInfos == null){
            cartoonInfos = new HashMap<String, CartoonPayPage>();
        }

        cartoonInfos.put(path,page);
    }

    /**
     * Looks up the page stored under currentPath, so with no current session it looks under "".
     */
    public CartoonPayPage getCartoon(){
        return cartoonInfos != null ? cartoonInfos.get(currentPath) : null;
    }

    /**
     * The task is stored under path before start runs, and any task already stored there is
     * replaced.
     */
    public void openSession(String bookId, String path, int chapId) {
        FeeDownloadTask page = new FeeDownloadTask();
        pageStates.put(path, page);
        page.start(bookId, path, chapId);
        // Sessions with chapId 3 or 7 are stored but leave currentPath as it was, so only the
        // path-taking methods such as isAnswered, finishSession and startOrderedDownload reach
        // them.
        if (chapId != 3 && chapId != 7) {
            currentPath = path;
        }
    }

    public void updateCurrent(int width, String height, String state) {
        FeeDownloadTask current = getCurrentSession();
        if (current != null) {
            current.setTarget(width, height, state);
        }
    }

    public void updateCurrentParams(HashMap<String, Object> hashMap) {
        FeeDownloadTask  current = getCurrentSession();
        if (current != null) {
            current.putExtras(hashMap);
        }
    }

    /**
     * Both entries are removed even when no task exists; cancel runs before removal, and the
     * current path is cleared only when it names this path, so a null path never clears it.
     */
    public void closeSession(String path) {
        FeeDownloadTask  page = pageStates.get(path);
        if (page != null) {
            page.cancel();
        }
        pageStates.remove(path);
        cartoonInfos.remove(path);
        if (path != null && path.equals(currentPath)) {
            resetCurrent();
        }
    }

    /**
     * Drops both entries without cancelling or finishing the task; currentPath is left as it is,
     * so if it named this path getCurrentSession then returns null.
     */
    public void removeSession(String path) {
        pageStates.remove(path);
        cartoonInfos.remove(path);
    }

    /**
     * Only a stored task is finished and then removed with its cartoon page; with no task the
     * cartoon entry stays, and currentPath is never touched here.
     */
    public void finishSession(String path) {
        FeeDownloadTask page = pageStates.get(path);
        if (page != null) {
            page.finish();
            removeSession(path);
        }
    }

    /** Whether the session at path was answered with a pay page, which waits on the user (an order goes on by itself). */
    public boolean isAnswered(String path) {
        FeeDownloadTask session = pageStates.get(path);
        // A null body gives false; otherwise leading whitespace is trimmed, so "  {...}" gives
        // false and "<html>" gives true.
        return session != null && session.getResponseBody() != null && !session.getResponseBody().trim().startsWith("{");
    }

    public FeeDownloadTask getCurrentSession() {
        return pageStates != null ? pageStates.get(currentPath) : null;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * 0 stands for no current session; deleteCurrentDownload sends that case to ChapTaskManager.
     */
    public int getCurrentStatus (){
        FeeDownloadTask  current = getCurrentSession();
        return current != null ? current.getTaskType() : 0;
    }

    public void updateChapter(String url) {
        FeeDownloadTask  current = getCurrentSession();
        if (current!= null) {
            current.setDownloadUrl(url);
        }
    }

    public void closeCurrent() {
        FeeDownloadTask  current = getCurrentSession();
        if (current != null) {
            current.cancel();
        }
        resetCurrent();
    }

    public void cacheCurrent() {
        if (currentPath != null && currentPath.length() > 0) {
            CartoonHeadManager.getInstance().discardHead(currentPath);
        }
    }

    /**
     * Removes the current entries without cancelling or finishing the task, so callers do that
     * first; clearing pendingFinish keeps resumePending from acting on a later session.
     */
    public void resetCurrent() {
        pageStates.remove(currentPath);
        cartoonInfos.remove(currentPath);
        currentPath = "";
        pendingFinish = false;
    }

    /**
     * finish and then reset run on the task before it is dropped; without a current session
     * nothing changes.
     */
    public void finishCurrent() {
        FeeDownloadTask  current = getCurrentSession();
        if (current != null) {
            current.finish();
            current.reset();
            resetCurrent();
        }
    }

    /**
     * Keeps the current session pending for resumePending. Ignored when there is no current session,
     * so resumePending cannot act on nothing.
     */
    public void saveAssets() {
        if (getCurrentSession() != null) {
            pendingFinish = true;
        }
    }

    public boolean isPending() {
        return pendingFinish;
    }

    public boolean isCurrentReady() {
        FeeDownloadTask current = getCurrentSession();
        return current!= null && current.isActive();
    }

    /**
     * Returns the current task's file path, or null with no current session.
     */
    public String getCurrentTitle() {
        FeeDownloadTask  current = getCurrentSession();
        return current != null ? current.getFilePath() : null;
    }

    /**
     * Returns the current task's destination path, or null with no current session.
     */
    public String getCurrentSource() {
        FeeDownloadTask  current = getCurrentSession();
        return current != null ? current.getDestPath() : null;
    }

    /**
     * Acts only when currentPath is a chapter path name whose book id from PATH is above 0;
     * otherwise nothing is bought.
     */
    public void openChapterBook() {
        if (PATH.isChapPathName(currentPath)) {
            int bookId = PATH.getBookIDByChapPathName(currentPath);
            if (bookId > 0) {
                PurchaseManager.getInstance().purchaseBook(bookId);
            }
        }
    }

    /**
     * The flag is cleared first, then the session is finished, and only after that is the saved
     * auto-order written; a second call does nothing.
     */
    public void resumePending() {
        if (pendingFinish) {
            pendingFinish = false;
            finishCurrent();
            applyAutoOrder();
        }
    }

    /**
     * currentPath "" still passes the null check. Status 1 goes to BookDownloadManager, 6 to
     * PackDownloadManager, and anything else, including 0 when no session is current, to
     * ChapTaskManager; closeCurrent then cancels and drops the session.
     */
    public void deleteCurrentDownload() {
        if (currentPath != null) {
            if (getCurrentStatus() == 1) {
                BookDownloadManager.getInstance().removeTask(currentPath);
            }else if(getCurrentStatus() == 6){
                PackDownloadManager.getInstance().removeTask(currentPath);
            } else {
                ChapTaskManager.getInstance().removeTask(currentPath);
            }
            closeCurrent();
        }
    }

    /**
     * A free order came for the file at path: the task its session opened starts from the ordered
     * address, with the manager that holds it (status 7: ChapDownloadManager's prefetch, else the one
     * deleteCurrentDownload maps to the session's status), and the session is done. The reader's
     * chapter sessions of status 3 and 7 are never current, so the path comes from the order.
     */
    public void startOrderedDownload(String path, String url) {
        FeeDownloadTask session = pageStates.get(path);
        if (session != null) {
            if (session.getTaskType() == 1) {
                BookDownloadManager.getInstance().startTaskWithUrl(path, url);
            } else if (session.getTaskType() == 6) {
                PackDownloadManager.getInstance().startTaskWithUrl(path, url);
            } else if (session.getTaskType() == 7) {
                ChapDownloadManager.getInstance().startTaskWithUrl(path, url);
            } else {
                ChapTaskManager.getInstance().startTaskWithUrl(path, url);
            }
            finishSession(path);
            // finishSession leaves currentPath alone, so a current path is cleared here, which
            // also clears pendingFinish.
            if (path.equals(currentPath)) {
                resetCurrent();
            }
        }
    }

    /**
     * Writes once: the mode is cleared after the write while autoOrderEnabled keeps its value.
     * E.g. mode 1024 with enabled true sets autoorder 1 on book 1024.
     */
    public void applyAutoOrder() {
        if (autoOrderMode != 0) {
            updateBookAutoOrder(autoOrderMode, autoOrderEnabled);
            autoOrderMode = 0;
        }
    }

    /**
     * The pair is stored for a later applyAutoOrder and is also passed to ReadAutoOrderManager at
     * once.
     */
    public void setAutoOrder(int mode, boolean enabled) {
        autoOrderMode = mode;
        autoOrderEnabled = enabled;
        ReadAutoOrderManager.getInstance().setAutoOrder(mode, enabled);
    }

    public boolean isAutoOrderOn() {
        return autoOrderMode != 0 && autoOrderEnabled;
    }

    /**
     * A missing book is logged and skipped; the row is written only when the stored flag differs,
     * so enabled true on a book with mAutoOrder 1 writes nothing.
     */
    public static void updateBookAutoOrder(int bookId, boolean enabled) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        if (book == null) {
            LOG.E("ireader2", "updateAutoOrder null");
            return;
        }
        if (book.mAutoOrder != (enabled ? 1 : 0)) {
            book.mAutoOrder = enabled ? 1 : 0;
            DBAdapter.getInstance().updateBook(book);
        }
    }

    public static void resetAllAutoOrder() {
        DBAdapter.getInstance().execSQL("update booklist set autoorder = 0");
    }

    public static boolean isAutoOrderInShelf(int bookId, int type) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId, type);
        return book != null && book.mAutoOrder == 1;
    }

    /** Whether the book was bought: DrasaLiaHelper marks each book id whose fee check passed. */
    public static boolean isBookAuthorized(int bookId) {
        // The book id as a decimal string is the key; an absent key reads as false.
        return APP.getAppContext().getSharedPreferences("com.torbedor.iReader.bookstore.SP", Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(bookId), false);
    }

    public static boolean isBookAutoOrder(int bookId) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        return book != null && book.mAutoOrder == 1;
    }

    /**
     * Rows with autoorder 1, most recently read first, become {BookId, BookName} objects; an
     * exception ends the loop and the objects built so far are returned, and the cursor is closed
     * in every case.
     */
    public static JSONArray getAutoOrderBooksJson() {
        JSONArray result = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
            while (cursor.moveToNext()) {
                int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // For types 26 and 27 with a nonempty name, the name is wrapped between the two
                // escaped characters unless it already starts with the first, and a fixed suffix
                // for that type is added; other rows keep the raw name.
                if (type == 26 && !StringUtil.isEmpty(name)) {
                    if (!name.startsWith("\u300a")) {
                        name = "\u300a" + name + "\u300b";
                    }
                    name = name + "  (\u542c\u4e66)";
                } else if (type == 27 && !StringUtil.isEmpty(name)) {
                    if (!name.startsWith("\u300a")) {
                        name = "\u300a" + name + "\u300b";
                    }
                    name = name + "  (\u5927\u5496\u5f00\u8bb2)";
                }
                JSONObject entry = new JSONObject();
                entry.put("BookId", bookId);
                entry.put("BookName", name);
                result.put(entry);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * pageIndex counts from 1 and ids are joined by "|". E.g. pageSize 10, pageIndex 2: skipCount
     * 10, takeCount 20, so rows 11 to 20 are returned; pageIndex 0 or less clamps to the first
     * page, and too few rows give a shorter or empty string.
     */
    public static String getAutoOrderBookIds(int pageSize, int pageIndex) {
        int count = 0;
        StringBuilder sb = new StringBuilder("");
        Cursor cursor = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
        int skipCount = (pageIndex - 1) * pageSize;
        if (skipCount < 0) {
            skipCount = 0;
        }
        int takeCount = skipCount + pageSize;
        while (cursor.moveToNext() && count < takeCount) {
            if (count >= skipCount) {
                int bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                // The separator goes before every id in the page except the first, whose count
                // equals skipCount.
                if (count > skipCount) {
                    sb.append("|");
                }
                sb.append("" + bookId);
            }
            count++;
        }
        cursor.close();
        return sb.toString();
    }

    public void setPayKeys(String pk, String pca) {
        payPk = pk;
        payPca = pca;
    }

    /**
     * One-shot: each nonempty key adds its parameter, then both are cleared, so a second call
     * returns "". E.g. pk "a" and an empty pca give "&pk=a".
     */
    public String buildPayParams() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(payPk)) {
            sb.append("&pk=").append(payPk);
        }
        if (!TextUtils.isEmpty(payPca)) {
            sb.append("&pca=").append(payPca);
        }
        clearPayKeys();
        return sb.toString();
    }

    public void clearPayKeys() {
        payPk = "";
        payPca = "";
    }

    public int getAutoOrderMode() {
        return autoOrderMode;
    }

    public boolean isAutoOrderEnabled() {
        return autoOrderEnabled;
    }

    public void clearAutoOrderMode() {
        autoOrderMode = 0;
    }
}

/*
 * Holds the process-wide set of shelf books in memory, keyed by each book's fileSize value, plus a
 * second map for the books whose md5 passes DBAdapter.isFolderTypeBookShelf. Adds and removes go
 * through synchronized methods that keep both maps and lastAddedId in step, then post a count
 * update for each registered ShelfCountListener to the main thread. Readers get either the live
 * map or snapshot lists and copies, along with helpers that scan the books by type (26, 27) and by
 * book id. The shelf display mode is also stored here, so the fragment and its animation listeners
 * share one value.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.os.Handler;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookShelfManager
{
    private static BookShelfManager instance;
    private static final int MAX_SHARE_SIZE = 100;
    /**
     * Every book on the shelf, keyed by fileSize; package-visible so ShelfCountNotifier can read
     * its size.
     */
    ConcurrentHashMap<Long, BookInfo2> books;
    /**
     * Key of the most recent addBook, or -1 when there is none or that book has since been
     * removed.
     */
    private long lastAddedId = -1L;
    /**
     * Books that passed the folder check; every key here is also a key in books, since each path
     * that adds here checks or adds to books first and each removal from books also removes here.
     */
    private ConcurrentHashMap<Long, BookInfo2> folderBooks;
    /**
     * Registered count listeners, read and changed only under this object's lock.
     */
    private final LinkedList<ShelfCountListener> listeners;
    private BookShelfFragment.ShelfMode displayMode = BookShelfFragment.ShelfMode.Normal;
    public boolean editable;

    private BookShelfManager()
    {
        books = new ConcurrentHashMap();
        folderBooks = new ConcurrentHashMap();
        listeners = new LinkedList();
    }

    /**
     * Lazily creates the single manager with double-checked locking on the class; every later call
     * returns that same object.
     */
    public static BookShelfManager getInstance()
    {
        if (instance == null) {
            synchronized (BookShelfManager.class) {
                if (instance == null) {
                    instance = new BookShelfManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null and any book whose fileSize key is already present, so a duplicate neither
     * replaces the stored object nor notifies anyone. Otherwise it records the key as lastAddedId,
     * stores the book, mirrors it into folderBooks when the folder check passes, and notifies
     * listeners.
     */
    public synchronized void addBook(BookInfo2 book) {
        if (book == null) {
            return;
        }
        if (books.containsKey(Long.valueOf(book.fileSize))) {
            return;
        }
        lastAddedId = book.fileSize;
        books.put(Long.valueOf(book.fileSize), book);
        if (DBAdapter.isFolderTypeBookShelf(book.md5)) {
            folderBooks.put(Long.valueOf(book.fileSize), book);
        }
        notifyListeners();
    }

    /**
     * Does nothing for an unknown id, and a null id throws from ConcurrentHashMap.containsKey. For
     * a known id it clears lastAddedId if it matches, drops the entry from both maps and notifies
     * listeners.
     */
    public synchronized void removeBookById(Long id) {
        if (books.containsKey(id)) {
            if (lastAddedId == id.longValue()) {
                lastAddedId = -1L;
            }
            books.remove(id);
            if (folderBooks.containsKey(id)) {
                folderBooks.remove(id);
            }
            notifyListeners();
        }
    }

    /**
     * Same steps as removeBookById, using the book's fileSize as the key; a null book is ignored.
     */
    public synchronized void removeBook(BookInfo2 book) {
        if (book == null) {
            return;
        }
        if (books.containsKey(Long.valueOf(book.fileSize))) {
            if (lastAddedId == book.fileSize) {
                lastAddedId = -1L;
            }
            books.remove(Long.valueOf(book.fileSize));
            if (folderBooks.containsKey(Long.valueOf(book.fileSize))) {
                folderBooks.remove(Long.valueOf(book.fileSize));
            }
            notifyListeners();
        }
    }

    /**
     * Copies timeLimit, md5 and sizeLimit onto the stored object in place, so anyone holding that
     * object sees the new values. Books not on the shelf are ignored, folder membership is not
     * re-checked after md5 changes, and listeners are not notified because the count is unchanged.
     */
    public synchronized void updateBook(BookInfo2 book) {
        if ((book == null) || (books == null)) {
            return;
        }
        BookInfo2 oldBook = books.get(Long.valueOf(book.fileSize));
        if ((oldBook != null) && (oldBook.fileSize == book.fileSize)) {
            oldBook.timeLimit = book.timeLimit;
            oldBook.md5 = book.md5;
            oldBook.sizeLimit = book.sizeLimit;
        }
    }

    /**
     * Removes only the folder entry; the book stays in books and no notification is sent.
     */
    public synchronized void removeFolderBookById(Long id) {
        if (folderBooks.containsKey(id)) {
            folderBooks.remove(id);
        }
    }

    /**
     * Adds to folderBooks only a book already in books whose md5 passes the folder check; no
     * notification follows.
     */
    public synchronized void addFolderBook(BookInfo2 book) {
        if (book == null) {
            return;
        }
        if (folderBooks.containsKey(Long.valueOf(book.fileSize))) {
            return;
        }
        if ((books.containsKey(Long.valueOf(book.fileSize))) && 
                (DBAdapter.isFolderTypeBookShelf(book.md5)))
            folderBooks.put(Long.valueOf(book.fileSize), book);
    }

    public synchronized boolean containsBook(Long id)
    {
        return books.containsKey(id);
    }

    /**
     * Empties both maps and notifies, so listeners then receive a count of 0.
     */
    public synchronized void clear() {
        books.clear();
        folderBooks.clear();
        notifyListeners();
    }

    public synchronized int getBookCount() {
        return books.size();
    }

    public synchronized int getFolderBookCount() {
        return folderBooks.size();
    }

    /**
     * Returns the live map itself; writes made through it skip folderBooks, lastAddedId and
     * listener notification.
     */
    public ConcurrentHashMap<Long, BookInfo2> getBookMap() {
        return books;
    }

    /**
     * New map holding the same book objects: later adds and removes on the shelf do not appear in
     * it, but field changes to those books do.
     */
    public ConcurrentHashMap<Long, BookInfo2> copyBookMap() {
        ConcurrentHashMap map = new ConcurrentHashMap();
        map.putAll(books);
        return map;
    }

    public synchronized void addCountListener(ShelfCountListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeCountListener(ShelfCountListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts one ShelfCountNotifier per listener, so listeners run on the main thread even when the
     * change happens on another thread. The count is read when each runnable runs: two quick adds
     * from a worker thread can deliver the final count, say 5, twice instead of 4 then 5.
     */
    private synchronized void notifyListeners() {
        Handler handler = new Handler(APP.getAppContext().getMainLooper());
        for (ShelfCountListener l : listeners)
            handler.post(new ShelfCountNotifier(this, l));
    }

    /**
     * Snapshot of the keys in the map's iteration order, which follows no sort.
     */
    public synchronized List<Long> getBookIds() {
        List ids = new ArrayList();
        for (Map.Entry e : books.entrySet()) {
            ids.add(e.getKey());
        }
        return ids;
    }

    /**
     * Snapshot ArrayList of the book objects in map iteration order.
     */
    public synchronized List<BookInfo2> getBooks() {
        List items = new ArrayList();
        for (Map.Entry e : books.entrySet()) {
            items.add(e.getValue());
        }
        return items;
    }

    /**
     * Same contents as getBooks, returned as a LinkedList.
     */
    public synchronized LinkedList<BookInfo2> getBookList() {
        LinkedList items = new LinkedList();
        for (BookInfo2 book : books.values()) {
            items.add(book);
        }
        return items;
    }

    public synchronized BookShelfFragment.ShelfMode getDisplayMode() {
        return displayMode;
    }

    /**
     * Written by ShelfMoveAnimationListener at the start of the move animation.
     */
    public synchronized void setDisplayMode(BookShelfFragment.ShelfMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Collects shareable books in map iteration order, stopping at 100.
     */
    public synchronized ArrayList<BookInfo2> getShareableBooks() {
        ArrayList shareableBooks = new ArrayList();

        for (Map.Entry e : books.entrySet()) {
            BookInfo2 item = (BookInfo2)e.getValue();

            // books of type 26/27 and books without an id cannot be shared
            if ((item.bookType == 26) || (item.bookType == 27) || 
                    ("0".equalsIgnoreCase(String.valueOf(item.bookId)))) {
                continue;
            }
            // The limit toast appears only when a 101st shareable book is met: with 150 shareable
            // books it returns the first 100 found and shows one toast, while with exactly 100 it
            // returns all of them and shows none.
            if (shareableBooks.size() >= 100) {
                APP.showToast(APP.getString(R.string.bookshelf_share_most_book));
                break;
            }
            shareableBooks.add(item);
        }

        return shareableBooks;
    }

    /**
     * Whether every selected book is of type 26 or 27 and has a positive book id.
     */
    public boolean isAllSpecialBooks() {
        // An empty shelf skips the loop and returns true; a null entry, a type other than 26 or
        // 27, or a book id of 0 or less returns false at once.
        if (books != null) {
            Iterator it = books.values().iterator();
            while (it.hasNext()) {
                BookInfo2 item = (BookInfo2) it.next();
                if (item == null || (item.bookType != 26 && item.bookType != 27) || item.bookId <= 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when each book is type 26 or 27 or has book id 0, so a shelf holding only id-0 books
     * also passes; an empty shelf gives true, and a null entry gives false.
     */
    public boolean isAllSpecialOrUnsaved() {
        if (books != null) {
            Iterator it = books.values().iterator();
            while (it.hasNext()) {
                BookInfo2 item = (BookInfo2) it.next();
                if (item == null || (item.bookType != 26 && item.bookType != 27 && item.bookId != 0)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isStub() {
        if (books == null) {
        }
        return false;
    }

    /**
     * Matches the voice player's current chapter book id against each book's bookId field, not the
     * fileSize key; false when the player has no current chapter.
     */
    public boolean isCurrentVoiceBookOnShelf() {
        if (books == null)
        {
            return false;
        }

        ChapterBean currentChapter = VoicePlayer.getInstance().currentChapter;
        if (currentChapter == null)
        {
            return false;
        }

        long currentBookId = currentChapter.mBookId;
        Iterator it = books.values().iterator();

        while (it.hasNext())
        {
            BookInfo2 item = (BookInfo2) it.next();

            if ((item != null) && (item.bookId == currentBookId))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts books whose type is neither 26 nor 27, skipping null entries; 0 for an empty shelf.
     */
    public int getNormalBookCount() {
        int count = 0;

        if (books != null) {
            Iterator it = books.values().iterator();

            while (it.hasNext()) {
                BookInfo2 item = (BookInfo2) it.next();

                if ((item != null) && (item.bookType != 26) && (item.bookType != 27)) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Returns the fileSize key of the first book whose type is neither 26 nor 27, or -1 when there
     * is none; "first" means map iteration order, not shelf order.
     */
    public long getFirstNormalBookId() {
        if (books != null) {
            Iterator it = books.values().iterator();

            while (it.hasNext()) {
                BookInfo2 item = (BookInfo2) it.next();

                if ((item != null) && (item.bookType != 26) && (item.bookType != 27)) {
                    return item.fileSize;
                }
            }
        }

        return -1L;
    }

    public long getLastAddedId() {
        return lastAddedId;
    }

    /**
     * Callback for shelf size changes, called through notifyListeners on the main thread with the
     * book count read at delivery time.
     */
    public static abstract interface ShelfCountListener
    {
        public abstract void onCountChanged(int paramInt);
    }
}

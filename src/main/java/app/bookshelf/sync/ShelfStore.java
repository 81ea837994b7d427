package app.bookshelf.sync;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.ShelfItemCursor;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.book.BookInfo2;

/**
 * The shelf as the database keeps it: the shelf items in shelf order (books of type 1, folders of
 * type 2), the book of each book item, and the books of each folder in their folder order.
 */
class ShelfStore {
    private CopyOnWriteArrayList<CloudSyncManager.ShelfEntry> entries = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<String, CopyOnWriteArrayList<BookInfo2>> folderMap = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<BookInfo2> books = new CopyOnWriteArrayList<>();

    /** Reads the shelf items and their books anew. */
    void load() {
        CopyOnWriteArrayList<CloudSyncManager.ShelfEntry> newEntries = new CopyOnWriteArrayList<>();
        ConcurrentHashMap<String, CopyOnWriteArrayList<BookInfo2>> newFolders = new ConcurrentHashMap<>();
        CopyOnWriteArrayList<BookInfo2> newBooks = new CopyOnWriteArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().execRawQuery(BookSHUtil.SQL_SELECT_SHELF_ITEMS);
            if (cursor != null) {
                ShelfItemCursor items = new ShelfItemCursor(cursor);
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    ShelfItemInfo info = items.getShelfItem(i);
                    if (info == null) {
                        continue;
                    }
                    CloudSyncManager.ShelfEntry entry = new CloudSyncManager.ShelfEntry();
                    entry.item = info;
                    if (info.shelfItemType == 2) {
                        newFolders.put(info.name, loadFolderBooks(info.name));
                    } else {
                        entry.book = DBAdapter.getInstance().queryBookWithHolder(info.shelfItemId);
                        if (entry.book == null) {
                            continue;
                        }
                        newBooks.add(entry.book);
                    }
                    newEntries.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        entries = newEntries;
        folderMap = newFolders;
        books = newBooks;
    }

    /** The books whose class is the folder's name, in folder order. */
    CopyOnWriteArrayList<BookInfo2> loadFolderBooks(String folderName) {
        CopyOnWriteArrayList<BookInfo2> list = new CopyOnWriteArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().queryShelfItemBooks(folderName, null, null);
            while (cursor != null && cursor.moveToNext()) {
                BookInfo2 book = DBAdapter.getInstance().creatHolder(cursor);
                if (book != null) {
                    list.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    CopyOnWriteArrayList<CloudSyncManager.ShelfEntry> getEntries() {
        return entries;
    }

    ConcurrentHashMap<String, CopyOnWriteArrayList<BookInfo2>> getFolderMap() {
        return folderMap;
    }

    CopyOnWriteArrayList<BookInfo2> getBooks() {
        return books;
    }

    int getEntryCount() {
        return entries.size();
    }

    /**
     * Writes the given shelf back: the shelf items are replaced by the entries in their order, top
     * level books as type 1 in "书架", folders as type 2 and their books as type 3. A book that is
     * not in the book list yet (one restored from a backup) is added under a fresh file name.
     */
    void save(List<CloudSyncManager.ShelfEntry> list) {
        DBAdapter db = DBAdapter.getInstance();
        db.delete("shelfitem", null, null);
        if (list == null) {
            return;
        }
        int order = 1000000;
        for (CloudSyncManager.ShelfEntry entry : list) {
            order++;
            if (entry.item != null && entry.item.shelfItemType == 2) {
                db.insertShelfItemFolder(entry.item.name, order);
                if (entry.folder != null) {
                    for (int j = 0; j < entry.folder.size(); j++) {
                        long id = saveBook(entry.folder.get(j), entry.item.name);
                        if (id > 0) {
                            db.insertUpdateShelfItem(id, 3, -1, 1000000 + j, entry.item.name);
                        }
                    }
                }
            } else if (entry.book != null) {
                long id = saveBook(entry.book, "书架");
                if (id > 0) {
                    db.insertUpdateShelfItem(id, 1, order, -1, "书架");
                }
            }
        }
    }

    /** The book list id of the book (fileSize holds it for books read from the database). */
    private long saveBook(BookInfo2 book, String className) {
        DBAdapter db = DBAdapter.getInstance();
        long id = book.fileSize;
        if (id <= 0 || db.queryBookWithHolder(id) == null) {
            BookItem item = new BookItem();
            item.mBookID = book.bookId;
            item.mName = book.bookName;
            item.mType = book.bookType;
            item.mFile = UUID.randomUUID().toString();
            id = db.insertBook(item);
        }
        if (id > 0) {
            db.updateBookClass(id, className);
        }
        return id;
    }
}

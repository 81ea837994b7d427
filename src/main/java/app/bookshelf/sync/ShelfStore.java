package app.bookshelf.sync;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.ShelfItemCursor;
import com.torbedor.iReader.bookshelf.ui.ShelfItemInfo;
import com.torbedor.iReader.tools.Util;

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
}

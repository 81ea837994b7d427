/*
 * Creates a folder and moves every book in the shelf manager's book map into it, and runs off the
 * UI thread. The folder row is inserted with an order one below the current first order. Each
 * book's class is set to the folder name, both on the bean's md5 field and in the database, with
 * orders counting up from 1000000. The books' earlier non-folder classes are passed to
 * deleteFolderIfIsEmpty, then CreateFolderDoneRunnable is posted after 300 ms.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CreateFolderTask implements Runnable {
    final ShelfFooterListener owner;
    final String folderName;

    CreateFolderTask(ShelfFooterListener owner, String folderName) {
        this.owner = owner;
        this.folderName = folderName;
    }

    @Override
    public void run() {
        // Example: if the current first order is 5, the new folder gets order 4.
        int startOrder = DBAdapter.getInstance().queryFirstOrder();
        DBAdapter.getInstance().insertShelfItemFolder(folderName, startOrder - 1);
        ConcurrentHashMap<Long, BookInfo2> books = BookShelfManager.getInstance().getBookMap();
        ArrayList<String> oldClasses = new ArrayList<String>();
        int orderIndex = 1000000;
        for (Map.Entry<Long, BookInfo2> entry : books.entrySet()) {
            Long bookId = entry.getKey();
            String currentClass = DBAdapter.getInstance().queryShelfItemClassById(bookId);
            // Folder-type classes are skipped, and each other class is recorded once for the
            // cleanup call after the loop.
            if (!DBAdapter.isFolderTypeBookShelf(currentClass)) {
                if (!oldClasses.contains(currentClass)) {
                    oldClasses.add(currentClass);
                }
            }
            BookInfo2 bean = entry.getValue();
            if (bean != null) {
                bean.md5 = folderName;
            }
            DBAdapter.getInstance().updateBookClass(bookId, folderName);
            // Example: three books get orders 1000000, 1000001 and 1000002, in the map's iteration
            // order.
            DBAdapter.getInstance().updateShelfItemAll(bookId, folderName, orderIndex, -1, 3);
            orderIndex++;
        }
        DBAdapter.getInstance().deleteFolderIfIsEmpty(oldClasses);
        owner.fragment.getHandler().postDelayed(new CreateFolderDoneRunnable(this), 300L);
    }
}

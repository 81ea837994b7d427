/*
 * Moves every book in the shelf manager's book map to a target class, either the all-books shelf
 * or a named folder, and writes each book's new class and order to the database. The loop ends
 * early once the fragment's isBatchMoving flag is cleared, which ShelfDialogDismissListener does
 * on dialog dismiss. After the loop, a shelf refresh is posted and the source classes go to
 * clearInvalidClass. A done runnable then posts the number of books handled to the fragment
 * handler.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class MoveBooksToClassTask implements Runnable {
    final BookShelfFragment fragment;
    final String targetClass;
    final BookImageView targetView;
    final Runnable callback;

    MoveBooksToClassTask(BookShelfFragment fragment, String targetClass, BookImageView targetView, Runnable callback) {
        this.fragment = fragment;
        this.targetClass = targetClass;
        this.targetView = targetView;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A target equal to the localized all-class label takes the main-shelf branch; any other
        // name is treated as a folder.
        if (APP.getString(R.string.bksh_all_class).equals(targetClass)) {
            ConcurrentHashMap<Long, BookInfo2> beanMap = BookShelfManager.getInstance().getBookMap();
            Iterator<Map.Entry<Long, BookInfo2>> iter = beanMap.entrySet().iterator();
            // Orders count down from one below the current first order, so a first order of 10
            // gives 9, 8 and 7 for three books.
            int moveTo = DBAdapter.getInstance().queryFirstOrder() - 1;
            LinkedList<String> classList = new LinkedList<String>();
            int idFlag = 0;
            // Set before the loop; if a dialog dismiss clears it, the loop stops after the current
            // book and idFlag counts only the books already handled.
            fragment.isBatchMoving = true;
            long itemId;
            BookInfo2 bean;
            String bookClass;
            while (iter.hasNext() && fragment.isBatchMoving) {
                itemId = (long) Long.valueOf(iter.next().getKey());
                bean = beanMap.get(itemId);
                bookClass = DBAdapter.getInstance().queryShelfItemClassById(itemId);
                // Only non-folder source classes are collected in this branch, each once.
                if (!DBAdapter.isFolderTypeBookShelf(bookClass)) {
                    if (!classList.contains(bookClass)) {
                        classList.add(bookClass);
                    }
                }
                // The bean's md5 field is given the same class name that is written to the
                // database below, and the bean is added to the manager's folder-book set.
                bean.md5 = "书架";
                BookShelfManager.getInstance().addFolderBook(bean);
                DBAdapter.getInstance().updateBookClass(itemId, "书架");
                // Here moveTo goes in the second order slot and -1 in the first, with type 1; the
                // folder branch swaps these and uses type 3.
                DBAdapter.getInstance().updateShelfItemAll(itemId, "书架", -1, moveTo, 1);
                idFlag++;
                moveTo--;
            }
            fragment.postRefresh();
            DBAdapter.getInstance().clearInvalidClass(classList);
            fragment.getHandler().post(new MoveBooksAllDoneRunnable(this, idFlag));
        } else {
            ConcurrentHashMap<Long, BookInfo2> beanMap = BookShelfManager.getInstance().getBookMap();
            Iterator<Map.Entry<Long, BookInfo2>> iter = beanMap.entrySet().iterator();
            // Orders count down from one below the folder's current first in-folder order, e.g. 4,
            // 3, 2 when that order is 5.
            int moveTo = DBAdapter.getInstance().queryFirstInFolderOrder(targetClass) - 1;
            LinkedList<String> classList = new LinkedList<String>();
            int idFlag = 0;
            fragment.isBatchMoving = true;
            long itemId;
            BookInfo2 bean;
            String bookClass;
            while (iter.hasNext() && fragment.isBatchMoving) {
                itemId = (long) Long.valueOf(iter.next().getKey());
                bean = beanMap.get(itemId);
                bookClass = DBAdapter.getInstance().queryShelfItemClassById(itemId);
                // Unlike the main-shelf branch, every source class is recorded here, folder types
                // included.
                if (!classList.contains(bookClass)) {
                    classList.add(bookClass);
                }
                BookShelfManager.getInstance().removeFolderBookById(itemId);
                DBAdapter.getInstance().updateBookClass(itemId, targetClass);
                DBAdapter.getInstance().updateShelfItemAll(itemId, targetClass, moveTo, -1, 3);
                idFlag++;
                moveTo--;
            }
            fragment.postRefresh();
            DBAdapter.getInstance().clearInvalidClass(classList);
            // After the emptied classes are cleared, the target folder itself is pushed to the
            // first order on the shelf.
            DBAdapter.getInstance().pushFolderToFirstOrder(targetClass);
            fragment.getHandler().post(new MoveBooksFolderDoneRunnable(this, idFlag));
        }
    }
}

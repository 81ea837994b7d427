/*
 * Holds one process-wide OfficeOptions and uses it to open books in an external office app.
 * install wraps the given options in a ForwardingOfficeOptions, or a new WPS launcher when the
 * options are null. openBookFromSource then configures it from the book's saved record, logs a
 * behavior event and asks it to open the file. install must run before any open call, otherwise
 * opening returns false.
 */
package com.torbedor.iReader.office;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import app.book.LocalFileItem;

public class OfficeManager {

    /**
     * Set only by install; null until then.
     */
    private static OfficeOptions instance = null;

    private static final int WPS_MODE = 0;

    public static OfficeOptions createOffice(int mode, Context context) {
        // Only mode 0 yields a launcher; any other mode returns null, which install would replace
        // with a WPS launcher.
        return mode == WPS_MODE ? new WpsOfficeLauncher(context) : null;
    }

    public static void install(OfficeOptions options, Context context) {
        if (options == null) {
            options = new WpsOfficeLauncher(context);
        }
        instance = new ForwardingOfficeOptions(options);
    }

    public static OfficeOptions getOffice() {
        return instance;
    }

    public static boolean openBook(String filePath) {
        return openBookFromSource(filePath, 0);
    }

    public static boolean openBookFromSource(String filePath, int bookSrc) {
        boolean queryBook = false;
        if (instance != null && !TextUtils.isEmpty(filePath)) {
            // Mode 2 maps to ReadMode in the WPS launcher; asking for the close broadcast tagged
            // with this package lets OfficeCloseReceiver save the position afterwards.
            instance.setOpenMode(2);
            instance.setSendCloseBroad(true);
            instance.setThirdPackage(APP.getPackageName());
            instance.setAutoJump(true);
            BookItem book = DBAdapter.getInstance().queryBook(filePath);
            if (book == null) {
                book = new BookItem(filePath);
                int t = LocalFileItem.getTypeByExt(FILE.getExt(filePath));
                book.mBookSrc = bookSrc;
                book.mType = t;
                book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                // A new book is stored at once so it gets a database id.
                book.mID = DBAdapter.getInstance().insertBook(book);
            } else {
                // An existing book moves to the front only when the shelf sorts by time.
                if (BookSHUtil.isTimeSort()) {
                    DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
                }
            }
            instance.setReadProgress(book.mReadPercent);
            // mReadZoom is a percentage; the WPS launcher divides it by 100, so 125 becomes a
            // scale of 1.25.
            instance.setReadZoom(book.mReadZoom);
            instance.setReadOffsetX((int) book.mReadOffsetX);
            instance.setReadOffsetY((int) book.mReadOffsetY);
            // The event records bid, src (the caller's source code, 0 via openBook) and bookname.
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("bid", String.valueOf(book.mBookID));
            map.put("src", String.valueOf(bookSrc));
            map.put("bookname", book.mName);
            BEvent.event("bk", map);
            queryBook = instance.openFile(filePath);
        }
        // False when no office is installed, when the path is empty, or when openFile fails.
        return queryBook;
    }
}

package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.Entrance.OnlinePageLauncher;
import com.torbedor.iReader.plugin.dync.PageRouter;
import com.torbedor.iReader.read.Book.BaseBook;

/**
 * Opens the links tapped on a page: app links go through the page router, ad links open the
 * address after "url=" as a store page.
 */
class LinkHandler {

    void openOrderPage(Activity activity, BaseBook book, String link) {
        openLink(activity, book, link);
    }

    void openAdLink(Activity activity, String link) {
        int at = link.indexOf("url=");
        if (at >= 0 && at + 4 < link.length()) {
            OnlinePageLauncher.openOnlineUrlInActivity(activity, link.substring(at + 4));
        }
    }

    void openGiftLink(Activity activity, String link, int bookId, String bookName, int chapIndex) {
        Bundle extras = new Bundle();
        extras.putInt("bookId", bookId);
        extras.putString("bookName", bookName);
        extras.putInt("chapter", chapIndex);
        PageRouter.openUrl(activity, link, extras);
    }

    void openLink(Activity activity, BaseBook book, String link) {
        Bundle extras = new Bundle();
        if (book != null && book.getBookItem() != null) {
            extras.putInt("bookId", book.getBookItem().mBookID);
        }
        PageRouter.openUrl(activity, link, extras);
    }
}

/*
 * Turns the result of a cartoon chapter-list load into an app message that carries the book.
 * Result codes 1, 2 and 4 each have their own message code, and any other code sends nothing.
 */
package com.torbedor.iReader.cartoon.ui;

import cartoon.cache.IconCache;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonBook;
import com.torbedor.iReader.cartoon.CartoonListCallback;

class ChapterLoadCallback implements CartoonListCallback {
    final ActivityCartoonChapters activity;

    ChapterLoadCallback(ActivityCartoonChapters a) {
        activity = a;
    }

    @Override
    public void onCartoonResult(int code, CartoonBook book, String message) {
        switch (code) {
            case 1:
                APP.sendMessage(910010, book);
                break;
            case 2:
                // For codes 2 and 4, the icon cache is restored for the activity's cartoon id
                // before the message is sent; code 1 skips this step.
                IconCache.getInstance().restore(activity.cartoonId);

                APP.sendMessage(910009, book);
                break;
            case 4:
                IconCache.getInstance().restore(activity.cartoonId);

                APP.sendMessage(910008, book);
                break;
        }
    }
}

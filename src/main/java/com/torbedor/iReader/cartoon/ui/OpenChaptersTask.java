/*
 * Opens the cartoon chapter list for the current book, passing its id, name and current chapter
 * index as extras, then logs catalog_view. It runs from the delayed post made by the menu item
 * listener's catalog item.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class OpenChaptersTask implements Runnable {

    final CartoonMenuItemListener listener;

    OpenChaptersTask(CartoonMenuItemListener event) {
        listener = event;
    }

    @Override
    public void run() {
        Intent intent = new Intent(listener.activity, ActivityCartoonChapters.class);
        intent.putExtra("cartoonId", listener.activity.bookCache.getBookId());
        intent.putExtra("bookName", listener.activity.bookCache.getBookItem().mName);
        intent.putExtra("readingChapterId", listener.activity.bookCache.getChapterIndex());
        listener.activity.startActivity(intent);
        BEvent.event("catalog_view");
    }

}

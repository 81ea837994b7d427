/*
 * Shows the loading state, then starts a CartoonListLoader for the current cartoon whose results
 * go to the activity's chapterListener.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.cartoon.CartoonListLoader;

class DownloadAllClickListener implements View.OnClickListener {
    final ActivityCartoonChapters chapters;

    DownloadAllClickListener(ActivityCartoonChapters chapters) {
        this.chapters = chapters;
    }

    @Override
    public void onClick(View v) {
        chapters.showLoading();
        CartoonListLoader loader = new CartoonListLoader(
                new CartoonListLoader.ListTask(true, false, chapters.cartoonId));
        // The listener is attached before start so that no result can arrive without a receiver.
        loader.setListener(chapters.chapterListener);
        loader.start();
    }
}

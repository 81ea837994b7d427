/*
 * Connects the reading window's page seek bar to the reader. While dragging, adjust shows a
 * reminder with the chapter's coverUrl and the target page. On release, onSeek moves to that page
 * within the current chapter. Both percent arguments are divided by 100 to get page numbers.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.ui.window.WindowCartoonRead;

class CartoonSeekListener implements ListenerSeek {

    final ActivityCartoon reader;
    final WindowCartoonRead readWindow;

    CartoonSeekListener(ActivityCartoon reader, WindowCartoonRead read) {
        this.reader = reader;
        this.readWindow = read;
    }

    @Override
    public void onSeek(View v, int pagePercent, int subPagePercent) {
        if (reader.chapters == null || reader.chapters.size() < 1)
            return;

        // Example: pagePercent 1500 becomes page 15, and integer division makes 1599 page 15 as
        // well.
        readWindow.setPagePercent(pagePercent / 100, subPagePercent / 100);
        reader.updatePagePosition(1, reader.bookCache.getChapterIndex(), pagePercent / 100, 0);
    }

    @Override
    public void adjust(View v, int pagePercent, int subPagePercent) {
        // A negative pagePercent or a non-positive subPagePercent leaves the reminder unchanged.
        if (reader.chapters == null || reader.chapters.size() < 1 || pagePercent < 0
                || subPagePercent <= 0)
            return;

        CartoonVolume chapter = reader.chapters.get(reader.bookCache.getChapterIndex());
        // The current chapter may be missing from chapters, and then nothing is shown.
        if (chapter == null)
            return;

        readWindow.setRemindVisible(View.VISIBLE);
        readWindow.setChapName(chapter.coverUrl);
        readWindow.setPagePercent(pagePercent / 100, subPagePercent / 100);
    }
}

/*
 * Routes clicks from the reader's navigation buttons by the clicked view's string tag, matched
 * ignoring case. "Reset" returns to the position encoded in key, and "Pre" and "Next" move one
 * chapter back or forward; any other tag is ignored. A chapter move first records progress for the
 * page on screen. It then either jumps into an already loaded chapter or asks the reader to open
 * the target one.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;

import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.cartoon.CartoonVolume;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class CartoonNavClickListener implements View.OnClickListener {

    final ActivityCartoon reader;
    /**
     * Encoded opening position, decoded by CartoonUtils.parseOpenPosition into a chapter index at
     * [0] and a page index at [1].
     */
    final String key;

    CartoonNavClickListener(ActivityCartoon reader, String key) {
        this.reader = reader;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // Every navigation button must carry a non-null String tag, since equalsIgnoreCase is
        // called on it.
        String tag = (String) v.getTag();
        if (tag.equalsIgnoreCase("Reset")) {
            if (reader.chapters != null && reader.chapters.size() >= 1) {
                // 回到打开时的位置
                int[] position = CartoonUtils.parseOpenPosition(key);
                // Moves only when the chapter or page differs, so Reset at the opening spot does
                // nothing. Example: opened at chapter 3 page 5 and now at chapter 3 page 9,
                // updatePagePosition(1, 3, 5, 0) runs.
                if (reader.bookCache.getChapterIndex() != position[0]
                        || reader.bookCache.getPageIndex() != position[1]) {
                    reader.updatePagePosition(1, position[0], position[1], 0);
                }
            }
        } else {
            if (tag.equalsIgnoreCase("Pre")) {
                reader.pendingFee = true;
                CartoonDataSource ad = reader.getCurrentDataSource();
                if (ad != null) {
                    // Saves progress for the page being left before the chapter changes.
                    CartoonVolume.CartoonPage recordPage = ad.getPage(ad.getPosition(reader.bookCache.getChapterIndex(), reader.bookCache.getPageIndex()));
                    reader.refreshPageProgress(recordPage);
                }
                // Example: at chapter 4 the target is 3; no lower bound is checked here.
                int targetId = reader.bookCache.getChapterIndex() - 1;

                // A target already present in chapters is entered at page 1; otherwise openPaint
                // is asked to load it.
                if (reader.chapters.indexOfKey(targetId) >= 0) {
                    reader.updatePagePosition(1, targetId, 1, 0);
                } else {
                    reader.openPaint(targetId, 11);
                }

            } else if (tag.equalsIgnoreCase("Next")) {
                reader.pendingFee = true;
                CartoonDataSource ad = reader.getCurrentDataSource();
                if (ad != null) {
                    CartoonVolume.CartoonPage recordPage = ad.getPage(ad.getPosition(reader.bookCache.getChapterIndex(), reader.bookCache.getPageIndex()));
                    reader.refreshPageProgress(recordPage);
                }
                int targetId = reader.bookCache.getChapterIndex() + 1;
                if (reader.chapters.indexOfKey(targetId) >= 0) {
                    reader.updatePagePosition(1, targetId, 1, 0);
                } else {
                    reader.openPaint(targetId, 11);
                }

                // Only the Next path sends this event; Pre reports nothing.
                BEvent.event("CLI_chapter_switch", "ReadMenu");
            }
        }
    }
}

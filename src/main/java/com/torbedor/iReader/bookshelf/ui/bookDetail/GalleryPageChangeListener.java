/*
 * Keeps the page counter in step with the gallery. On each selection it maps the virtual pager
 * position to a list index, writes the 1-based number into the shared pageTexts array and redraws
 * the counter. On the first selection that differs from initialIndex it logs "check_more_detail",
 * just once, tracked by the gallery's pageChangeReported flag. Scroll callbacks are ignored.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.ArrayList;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final ArrayList books;
    final int initialIndex;
    final BookDetailGallery owner;
    final PagerTextView pagerText;
    final String[] pageTexts;

    GalleryPageChangeListener(BookDetailGallery owner, ArrayList books, String[] pageTexts, PagerTextView pagerText, int initialIndex) {
        this.owner = owner;
        this.books = books;
        this.pageTexts = pageTexts;
        this.pagerText = pagerText;
        this.initialIndex = initialIndex;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        // Example: with 4 books, position 1073741823 gives index 3, which is shown as "4".
        int index = position % this.books.size();
        this.pageTexts[0] = (index + 1) + "";
        // setTexts measures again, so the counter stays centered when the number changes width,
        // for example from "9" to "10".
        this.pagerText.setTexts(this.pageTexts);
        this.pagerText.postInvalidate();
        // initialIndex is a list index while position is a virtual position. On a multi-book gallery the
        // first selection therefore usually already differs from it.
        if (position != this.initialIndex && !this.owner.pageChangeReported) {
            BEvent.event("check_more_detail");
            this.owner.pageChangeReported = true;
        }
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }
}

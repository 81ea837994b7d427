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

    GalleryPageChangeListener(BookDetailGallery bookDetailGallery, ArrayList arrayList, String[] strArr, PagerTextView pagerTextView, int i) {
        this.owner = bookDetailGallery;
        this.books = arrayList;
        this.pageTexts = strArr;
        this.pagerText = pagerTextView;
        this.initialIndex = i;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int i) {
        // Wraps the virtual position back to a 1-based book number for the counter.
        int size = i % this.books.size();
        this.pageTexts[0] = (size + 1) + "";
        this.pagerText.setTexts(this.pageTexts);
        // postInvalidate forces a redraw with the new numbers.
        this.pagerText.postInvalidate();
        // initialIndex is a list index while i is a virtual position. On a multi-book gallery the
        // first selection therefore usually already differs from it.
        if (i != this.initialIndex && !this.owner.pageChangeReported) {
            BEvent.event("check_more_detail");
            this.owner.pageChangeReported = true;
        }
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int i) {
    }
}

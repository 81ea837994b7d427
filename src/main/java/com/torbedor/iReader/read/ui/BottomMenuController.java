package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The bar under the page: it shows "page / count" over the book view until the mode changes.
 */
class BottomMenuController implements BottomMenu {
    final Activity activity;
    final BookView bookView;
    final HighLighter highLighter;
    final LayoutCore core;
    final BaseBook book;
    private TextView bar;
    private int mode;
    private int count;

    BottomMenuController(Activity activity, BookView bookView, HighLighter highLighter, LayoutCore core, BaseBook book) {
        this.activity = activity;
        this.bookView = bookView;
        this.highLighter = highLighter;
        this.core = core;
        this.book = book;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        if (bar != null && bar.getParent() instanceof FrameLayout) {
            ((FrameLayout) bar.getParent()).removeView(bar);
            bar = null;
        }
    }

    @Override
    public void show(int page, int count) {
        this.count = count;
        if (bar == null && bookView.getParent() instanceof FrameLayout) {
            bar = new TextView(activity);
            bar.setGravity(Gravity.CENTER);
            bar.setBackgroundColor(0xCC000000);
            bar.setTextColor(0xFFFFFFFF);
            ((FrameLayout) bookView.getParent()).addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        }
        update(page);
    }

    @Override
    public void update(int page) {
        if (bar != null) {
            bar.setText((page + 1) + " / " + count);
        }
    }
}

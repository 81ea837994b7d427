package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * The menu's idea entrance opens the box for writing an idea on the chapter.
 */
class IdeaEntranceRunnable implements Runnable {
    final BookBrowserFragment fragment;

    IdeaEntranceRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mReadMenuBar == null) {
            return;
        }
        fragment.mReadMenuBar.setIdeaOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.hideMenuBar();
                fragment.getHandler().sendEmptyMessage(90066);
            }
        });
    }
}

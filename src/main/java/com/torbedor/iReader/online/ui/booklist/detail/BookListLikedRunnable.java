/*
 * Main-thread step after a successful like: switches the like label to the pressed icon and writes
 * the label text followed by the updated likeCount.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class BookListLikedRunnable implements Runnable {
    final BookListLikeCallback outer;

    BookListLikedRunnable(BookListLikeCallback bookListLikeCallback) {
        this.outer = bookListLikeCallback;
    }

    @Override
    public void run() {
        this.outer.fragment.setDrawableTop(this.outer.fragment.likeNumTv, R.drawable.booklist_like_press);
        this.outer.fragment.likeNumTv.setText(APP.getString(R.string.booklist_detail_dolike) + " " + this.outer.fragment.bookListData.likeCount);
    }
}

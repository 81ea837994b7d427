/*
 * Main-thread step after uncollecting succeeds: writes the lowered count into the collect label,
 * restores the normal collect icon and shows the cancel-success toast.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class CollectRemovedRunnable implements Runnable {
    final CollectRemoveCallback outer;

    CollectRemovedRunnable(CollectRemoveCallback collectRemoveCallback) {
        this.outer = collectRemoveCallback;
    }

    @Override
    public void run() {
        this.outer.fragment.collectNumTv.setText(APP.getString(R.string.booklist_detail_collect) + " " + this.outer.fragment.bookListData.collectNum);
        BookListDetailFragment bookListDetailFragment = this.outer.fragment;
        // The normal drawable is set here because RefreshDetailRunnable only ever switches this
        // label to the pressed icon.
        bookListDetailFragment.setDrawableTop(bookListDetailFragment.collectNumTv, R.drawable.booklist_collect_normal);
        APP.showToast(R.string.booklist_detail_cancle_collect_sucess);
    }
}

package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

/**
 * UI-thread step after the like succeeds. It shows the pressed icon and the new count.
 */
class BookResultCallback implements Runnable {
    final ApiErrorUpdateTask outer;

    BookResultCallback(ApiErrorUpdateTask apiErrorUpdateTask) {
        this.outer = apiErrorUpdateTask;
    }

    @Override
    public void run() {
        this.outer.fragment.setDrawableTop(this.outer.fragment.likeNumTv, R.drawable.booklist_like_press);
        this.outer.fragment.likeNumTv.setText(APP.getString(R.string.booklist_detail_dolike) + " " + this.outer.fragment.bookListData.likeCount);
    }
}

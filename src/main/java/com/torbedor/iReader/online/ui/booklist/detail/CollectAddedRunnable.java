/*
 * Main-thread step after collecting succeeds: rewrites the collect label with the new count,
 * switches its icon to the pressed drawable and shows a success toast.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class CollectAddedRunnable implements Runnable {
    final CollectAddCallback outer;

    CollectAddedRunnable(CollectAddCallback collectAddCallback) {
        this.outer = collectAddCallback;
    }

    @Override
    public void run() {
        this.outer.fragment.collectNumTv.setText(APP.getString(R.string.booklist_detail_collect) + " " + this.outer.fragment.bookListData.collectNum);
        this.outer.fragment.setDrawableTop(this.outer.fragment.collectNumTv, R.drawable.booklist_collect_press);
        APP.showToast(R.string.booklist_detail_add_collect_sucess);
    }
}

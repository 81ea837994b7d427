/*
 * Applies a confirmed deletion on the handler's thread. For message 0 it removes the book from the
 * page's list and shows a success toast. If the page belongs to an ActivityDetailEdit, it sets
 * that class's flags and refreshes it; it also drops the book's id from
 * PluginUtil.booklistAddedMap.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.os.Handler;
import android.os.Message;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginUtil;

class DeleteHandler extends Handler {
    final BookListInfo outerPage;

    DeleteHandler(BookListInfo outerPage) {
        this.outerPage = outerPage;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                BookItem2 bookItem = (BookItem2) msg.obj;
                // The item is removed by object through List.remove, so its current index does not
                // need to match the position sent in arg1.
                outerPage.items.remove(bookItem);
                APP.showToast(APP.getString(R.string.delete_bookNote_SUCC));
                if (outerPage.activity != null && outerPage.activity instanceof ActivityDetailEdit) {
                    // These flags are static, so they stay set for the ActivityDetailEdit class as
                    // a whole, not only for this instance.
                    ActivityDetailEdit.sDataChanged = true;
                    ActivityDetailEdit.sShouldSetResult = true;
                    ((ActivityDetailEdit) outerPage.activity).notifyDataChanged();
                }
                if (bookItem != null) {
                    PluginUtil.booklistAddedMap.remove(bookItem.id);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Updates the screen on the activity's handler after a book list was deleted. It removes the item
 * from the adapter and, by listType, from the matching backing list while moving that list's
 * paging start back one. It shows a success toast, reveals the matching empty view once the
 * adapter is empty, and redraws the adapter.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class DeleteSuccessRunnable implements Runnable {
    final DeleteCallback deleteCallback;

    DeleteSuccessRunnable(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void run() {
        deleteCallback.parent.adapter.items.remove(deleteCallback.holder.item);
        if (deleteCallback.parent.adapter.listType == 2) {
            // The start offset drops by one to match one fewer item, e.g. 21 becomes 20; type 1
            // does the same to the "my" list below.
            deleteCallback.parent.adapter.activity.collectStart = deleteCallback.parent.adapter.activity.collectStart - 1;
            deleteCallback.parent.adapter.activity.collectItems.remove(deleteCallback.holder.item);
        } else if (deleteCallback.parent.adapter.listType == 1) {
            deleteCallback.parent.adapter.activity.myStart = deleteCallback.parent.adapter.activity.myStart - 1;
            deleteCallback.parent.adapter.activity.myItems.remove(deleteCallback.holder.item);
        }
        // Type 1 gets the delete message; any other type, including 2, gets the collect-cancelled
        // message.
        APP.showToast(deleteCallback.parent.adapter.listType == 1 ?
                APP.getString(R.string.booklist_delete_success) : APP.getString(R.string.booklist_collect_cancel_success));
        // The empty view is shown only if it exists for that type; the adapter still redraws
        // either way.
        if (deleteCallback.parent.adapter.items.size() <= 0) {
            if (deleteCallback.parent.adapter.listType == 2 && deleteCallback.parent.adapter.activity.collectEmptyView != null) {
                deleteCallback.parent.adapter.activity.collectEmptyView.setVisibility(View.VISIBLE);
            } else if (deleteCallback.parent.adapter.listType == 1 && deleteCallback.parent.adapter.activity.myEmptyView != null) {
                deleteCallback.parent.adapter.activity.myEmptyView.setVisibility(View.VISIBLE);
            }
        }

        deleteCallback.parent.adapter.notifyDataSetChanged();
    }
}

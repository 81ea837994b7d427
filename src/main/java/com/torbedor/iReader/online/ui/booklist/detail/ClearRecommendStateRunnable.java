/*
 * Resets the buffered recommendation edit of every non-null item in the adapter's list; a null
 * list does nothing. Posted by notifyDataSetChanged, so it runs after that call returns.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

class ClearRecommendStateRunnable implements Runnable {
    final BookListInfo adapter;

    ClearRecommendStateRunnable(BookListInfo adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.items == null) {
            return;
        }
        for (int i = 0; i < adapter.items.size(); i++) {
            BookItem2 item = (BookItem2) adapter.items.get(i);
            if (item != null) {
                item.editState.edited = false;
                item.editState.text = "";
            }
        }
    }
}

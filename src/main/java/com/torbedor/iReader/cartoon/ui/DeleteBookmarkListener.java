/*
 * On event code 11, deletes the stored bookmarks of the current cartoon by book id and refreshes
 * the bookmark list; other events are ignored.
 */
package com.torbedor.iReader.cartoon.ui;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteBookmarkListener implements IDefaultFooterListener {
    final ActivityCartoonChapters activity;

    DeleteBookmarkListener(ActivityCartoonChapters a) {
        activity = a;
    }

    @Override
    public void onEvent(int eventCode, Object paramObject) {
        if (eventCode == 11) {
            // The in-memory list is cleared only when the database delete succeeds, but the
            // adapter is given activity.bookMarks either way.
            long id = activity.queueBookmarks(activity.cartoonId);
            if (DBAdapter.getInstance().deleteBookMarkByBookId(id)) {
                activity.bookMarks.clear();
                activity.showEmptyBookmarks();
            }
            activity.bookmarkAdapter.setBookmarks(activity.bookMarks);
        }
    }
}

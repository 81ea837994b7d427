/*
 * Acts on the choice made in the bookmark menu that ActivityCartoonChapters shows. Choice id 1
 * deletes the bookmark held by this listener, then reloads the activity's bookmark list from
 * DBAdapter and pushes it to the adapter. Choice id 2 asks the activity to confirm clearing all
 * bookmarks.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class BookmarkMenuItemClickListener implements OnZYItemClickListener {
    final ActivityCartoonChapters chapters;
    final BookMark mark;

    BookmarkMenuItemClickListener(ActivityCartoonChapters chapters, BookMark mark) {
        this.chapters = chapters;
        this.mark = mark;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog helper is updated with the chosen position before either action runs.
        chapters.mListDialogHelper.updateView(position);
        switch ((int) id) {
            case 1:
                // The bookmark is first removed through the activity, then its database row is
                // deleted by mID. The list is reloaded only after the delete, so the reloaded list
                // no longer contains it.
                chapters.deleteBookmark(chapters.cartoonId, mark);
                DBAdapter.getInstance().deleteBookMark(mark.mID);
                // The book row is found by the numeric cartoon id, and its mID is then used to
                // query the remaining bookmarks.
                BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(chapters.cartoonId));
                chapters.bookMarks = DBAdapter.getInstance().queryBookMarksA(item.mID);
				// An empty or null result switches the screen to its empty state. The list is
				// still passed to the adapter, whose getCount treats null as zero rows.
				if (chapters.bookMarks == null || chapters.bookMarks.size() < 1) {
					chapters.showEmptyBookmarks();
				}
				chapters.bookmarkAdapter.setBookmarks(chapters.bookMarks);
                break;
            case 2:
                String msg = APP.getString(R.string.tanks_tip_all_delete_mark);
                chapters.confirmClearBookmarks(msg);
                break;
        }
    }
}

/*
 * Handles a long press on a bookmark row by asking ActivityCartoonChapters to show its menu for
 * the BookMark the adapter stored under tag_key.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Book.BookMark;

class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActivityCartoonChapters chapters;

    BookmarkLongClickListener(ActivityCartoonChapters chapters) {
        this.chapters = chapters;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BookMark bookMark = (BookMark) view.getTag(R.id.tag_key);
        if (bookMark != null) {
            chapters.showBookmarkMenu(bookMark);
        }
        // Returns true even when the row has no bookmark, so the long press is always consumed and
        // no item click follows it.
        return true;
    }
}

/*
 * Handles a tap on a bookmark row in the cartoon chapters screen: it reads the BookMark stored on
 * the row view, splits its saved position into two numbers, opens the cartoon there and closes the
 * chapters activity.
 */
package com.torbedor.iReader.cartoon.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cartoon.CartoonUtils;
import com.torbedor.iReader.read.Book.BookMark;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityCartoonChapters chapters;

    BookmarkItemClickListener(ActivityCartoonChapters chapters) {
        this.chapters = chapters;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a BookMark under tag_key are ignored. BookmarkListAdapter.getView sets that
        // tag on every row it binds.
        BookMark bookMark = (BookMark) view.getTag(R.id.tag_key);
        if (bookMark != null) {
            int[] pos = CartoonUtils.parseOpenPosition(bookMark.mPositon);
            // cartoonId must be a decimal integer string, or parseInt throws NumberFormatException
            // before the cartoon opens.
            CartoonUtils.openCartoon(Integer.parseInt(chapters.cartoonId), pos[0], pos[1]);
            chapters.finish();
        }
    }
}

package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.ChmBook;

import chm.ChmChapterItem;
import reader.notes.ItemActionListener;

/**
 * A tap on a page or a bookmark of the HTML book's contents opens that page at its top.
 */
class ChapterJumpListener implements ItemActionListener {
    final Activity_BookBrowser_HTML owner;

    ChapterJumpListener(Activity_BookBrowser_HTML owner) {
        this.owner = owner;
    }

    @Override
    public void onItemTap(Object item, Object adapter, int position) {
        if (item instanceof ChmChapterItem && owner.book instanceof ChmBook) {
            ChmChapterItem chapter = (ChmChapterItem) item;
            if (!chapter.isFolder() && !chapter.isParentLink() && chapter.getPath() != null) {
                owner.loadUrlAt(owner.book.resolveUrl(chapter.getPath()), 0, 0, -1);
            }
        } else if (item instanceof BookMark && owner.book instanceof ChmBook) {
            // A mark's position is its page's path.
            owner.loadUrlAt(owner.book.resolveUrl(((BookMark) item).mPositon), 0, 0, -1);
        }
    }

    @Override
    public void onItemLongPress(Object item, Object adapter, int position) {
    }
}

/*
 * Dispatches bottom-menu taps by the integer tag on the tapped view. A tap is dropped while any
 * panel is shown or within 100 ms of the previous click; an open rename is finished instead. If
 * the manager holds no books, a select-a-book toast is shown. Tags 1, 2, 3, 4 and 6 lead to
 * delete, move to folder, long-press handling of the first book, share and add to book list; other
 * tags do nothing.
 */
package com.torbedor.iReader.bookshelf.ui;

import app.book.BookInfo2;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

class ShelfBottomMenuClickListener implements ShelfListeners.MenuClickListener {
    final BookShelfFragment fragment;

    ShelfBottomMenuClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuClick(View v) {
        if (fragment.isAnyPanelShown() || Util.inQuickClick(100L)) {
            return;
        }
        if (fragment.isRenameShown()) {
            fragment.finishFolderEdit();
            return;
        }
        // This count feeds the delete, move and share calls below, and zero stops before any of
        // them.
        int visibleCount = BookShelfManager.getInstance().getBookCount();
        if (visibleCount == 0) {
            APP.showToast(fragment.getResources().getString(R.string.bookshelf__toast__request_select_book));
            return;
        }

        ArrayMap<String, String> extendMap = new ArrayMap<String, String>();
        // The tag must be an Integer; a view without one throws when unboxed here.
        switch ((int) v.getTag()) {
            case 1:
                fragment.confirmDelete(fragment.getActivity(), true, visibleCount);
                break;
            case 2:
                // The move event carries the count as text, e.g. num = "3" for three books.
                extendMap.put("num", String.valueOf(visibleCount));
                BEvent.event("ps0601", extendMap);
                fragment.loadMoveToFolderList(visibleCount);
                break;
            case 3:
                BEvent.event("mu0204");
                // The count check above means the map was non-empty, and the concurrent map's
                // iteration order decides which book counts as first.
                Map.Entry<Long, BookInfo2> first = BookShelfManager.getInstance()
                                                                   .getBookMap()
                                                                   .entrySet()
                                                                   .iterator()
                                                                   .next();
                BookInfo2 bean = first.getValue();
                if (bean != null) {
                    fragment.onBookLongPress(bean);
                }
                break;
            case 4:
                // extendMap is still empty when passed to share and add-to-list.
                fragment.shareBooks(visibleCount, extendMap);
                break;
            case 6:
                fragment.addToBookList(extendMap);
                break;
        }
    }
}

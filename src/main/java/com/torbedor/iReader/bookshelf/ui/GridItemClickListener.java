/*
 * Item-click listener for the shelf grid. It passes a click to the shelf helper only when the
 * clicked position is the one recorded in dragStartX and that position is still on screen.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    final ViewGridBookShelf gridShelf;

    GridItemClickListener(ViewGridBookShelf gs) {
        gridShelf = gs;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on any position other than dragStartX, or after that cell has scrolled out of
        // the visible range, is ignored.
        if (gridShelf.dragStartX != position || gridShelf.dragStartX > gridShelf.getLastVisiblePosition() || gridShelf.dragStartX < gridShelf.getFirstVisiblePosition())
            return;
        if (gridShelf.shelfHelper != null) {
            gridShelf.shelfHelper.onItemClick(view, 0);
        }
    }
}

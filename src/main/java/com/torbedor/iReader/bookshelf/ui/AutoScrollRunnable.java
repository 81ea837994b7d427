/*
 * Runs one step of edge auto-scroll while a book is being dragged, reading the drag state kept on
 * the shared ViewGridBookShelf. When the drag point is near the bottom it scrolls the grid down,
 * and when it is near the top it scrolls up. In both cases it posts the shelf's pressRunnable
 * again after 10 ms, except when the top edge is reached, and it clears scale and highlight state.
 * If neither edge applies it clears dragEnabled and stops.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.tools.Util;

class AutoScrollRunnable implements Runnable {

    final ViewGridBookShelf gridShelf;

    AutoScrollRunnable(ViewGridBookShelf gs) {
        gridShelf = gs;
    }

    @Override
    public void run() {
        // The bottom branch is taken only when a drag view is showing, downY lies below height
        // minus half a cover plus 20 dp, and the grid can still scroll down. Every other case
        // falls through to the top check.
        if (gridShelf.dragView == null || !gridShelf.dragView.isShown() || gridShelf.downY <= gridShelf.getHeight() - BookImageView.coverHeight / 2 + Util.dipToPixel2(gridShelf.getContext(), 20)
                || (gridShelf.getLastVisiblePosition() == gridShelf.getCount() - 1 && gridShelf.getChildAt(gridShelf.getLastVisiblePosition() - gridShelf.getFirstVisiblePosition()).getTop() + BookImageView.itemHeight <= gridShelf.getHeight())) {
            // top auto-scroll
            if (gridShelf.dragView == null || !gridShelf.dragView.isShown() || gridShelf.downY >= gridShelf.dragOffsetY
                    || (gridShelf.getFirstVisiblePosition() == 0 && gridShelf.getChildAt(0).getTop() >= gridShelf.getPaddingTop() + AbsViewGridBookShelf.PADDING_PX)) {
                // This covers no drag, a point outside the top band, or a first row already
                // resting at its padded top. Clearing dragEnabled marks that no auto-scroll is
                // under way.
                gridShelf.dragEnabled = false;
                return;
            }
            gridShelf.dragEnabled = true;
            int offset = -AbsViewGridBookShelf.PADDING_PX;
            boolean scrolling = true;
            // Near the top, the step is cut to what is left. For example, a first child top of -5
            // with paddingTop 0 and a padding step larger than 5 gives an offset of -5, and since
            // it lands at the top nothing is reposted.
            if (gridShelf.getFirstVisiblePosition() == 0 && gridShelf.getChildAt(0).getTop() < 0
                    && gridShelf.getChildAt(0).getTop() - gridShelf.getPaddingTop() > offset) {
                offset = gridShelf.getChildAt(0).getTop() - gridShelf.getPaddingTop();
                scrolling = false;
            }
            gridShelf.smoothScrollBy(offset, 10);
            if (scrolling) {
                gridShelf.postDelayed(gridShelf.pressRunnable, 10L);
            }
            gridShelf.restoreDragScale();
            gridShelf.clearPendingHighlight();
        } else {
            // bottom auto-scroll
            gridShelf.dragEnabled = true;
            // Downward scrolling always moves by a full padding step and always reposts itself,
            // with no check for the end of the list.
            int offset = AbsViewGridBookShelf.PADDING_PX;
            gridShelf.smoothScrollBy(offset, 10);
            gridShelf.postDelayed(gridShelf.pressRunnable, 10L);
            gridShelf.restoreDragScale();
            gridShelf.clearPendingHighlight();
        }
    }
}

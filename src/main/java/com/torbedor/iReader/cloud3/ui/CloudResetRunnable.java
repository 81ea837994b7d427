/*
 * Undoes edit mode for the fragment and panel held by its CloudAnimEndListener. It detaches and
 * nulls the top edit bar, bottom nav and bottom content, clears list padding, unlocks and redraws
 * the panel, re-enables paging and clears the selection last.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class CloudResetRunnable implements Runnable {
    final CloudAnimEndListener parent;
    CloudResetRunnable(CloudAnimEndListener parent) { this.parent = parent; }
    @Override
    public void run() {
        BookSHUtil.removeFromParent(parent.fragment.topEditLayout);
        parent.fragment.topEditLayout = null;
        BookSHUtil.removeFromParent(parent.fragment.bottomNavLayout);
        parent.fragment.bottomNavLayout = null;
        BookSHUtil.removeFromParent(parent.fragment.bottomContent);
        parent.fragment.bottomContent = null;
        parent.fragment.getCurrentListView().setPadding(0, 0, 0, 0);
        parent.panel.selectionLocked = false;
        parent.panel.notifyDataSetChanged();
        parent.fragment.viewPager.setCanScroll(true);
        parent.panel.clearSelection();
    }
}

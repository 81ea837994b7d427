/*
 * Shows guideNew2 pointing at a shelf book unless guides are blocked. The point starts at the last
 * clicked book's screen location. Under time sorting with a non-empty grid, it is replaced by the
 * first child's x and a y built from the grid, header and cover offsets. The status bar height is
 * then added to y unless the activity uses a transparent status bar.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.tools.Util;

class ShowGuideRunnable implements Runnable {
    final BookShelfFragment fragment;

    ShowGuideRunnable(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.guideView == null) {
            fragment.guideView = new GuideManager();
        }
        if (ShelfGuideState.GuideStateHolder.getInstance().isGuideBlocked()) {
            return;
        }
        int[] paramArray = fragment.getBookLocationOnScreen(fragment.lastClickedBook);
        if (BookSHUtil.isTimeSort()) {
            if (fragment.gridShelf != null && fragment.gridShelf.getChildCount() > 0) {
                BookImageView view = (BookImageView) fragment.gridShelf.getChildAt(0);
                paramArray[0] = fragment.getBookX(view);
                // Example: grid top 0, padding 40, head top 100, item padding 10, cover offset 20
                // and head scrollY 30 give y = 140.
                paramArray[1] = fragment.gridShelf.getTop() + fragment.gridShelf.getPaddingTop() + fragment.headParent
                                                                                                          .getTop()
                        + BookImageView.itemPaddingTop + BookImageView.coverTopOffset - fragment.headParent.getScrollY();
            }
        }
        // The host activity is cast to ActivityBase, so this runnable needs that activity type.
        int statusBarHeight = ((ActivityBase) fragment.getActivity()).isTransparentStatusBarAble() ? 0
                : Util.getStatusBarHeight();
        paramArray[1] = paramArray[1] + statusBarHeight;
        fragment.guideView.showGuide(fragment.getActivity(), fragment.lastClickedBook, paramArray, "guideNew2");
    }
}

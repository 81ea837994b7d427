/*
 * Ties shelf grid scrolling to the guide, the decoration shadow, the toolbar and the theme
 * background. When scrolling stops in normal mode, guide10 may be shown once the first visible
 * item is at least two rows down. While scrolling, translations are derived from the first child's
 * top, the row height and the fragment's scroll offset.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.widget.AbsListView;

import com.torbedor.iReader.guide.GuideConfig;
import com.torbedor.iReader.guide.GuideManager;

class ShelfScrollListener implements AbsListView.OnScrollListener {
    final BookShelfFragment fragment;

    ShelfScrollListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!ShelfGuideState.GuideStateHolder.getInstance().isGuideBlocked()) {
                if (fragment.guideShown && GuideConfig.shouldShowGuide("guide10")) {
                    if (fragment.shelfMode == BookShelfFragment.ShelfMode.Normal) {
                        if (fragment.gridShelf.getNumColumns() <= 0) {
                            return;
                        }
                        int firstVisP = view.getFirstVisiblePosition();
                        int columns = fragment.gridShelf.getNumColumns();
                        // Example with 3 columns: positions 0 to 5 form the first two rows and
                        // show nothing, while position 6 or later shows the guide.
                        if (firstVisP < columns * 2) {
                            return;
                        }
                        if (fragment.guideView == null) {
                            fragment.guideView = new GuideManager();
                        }
                        fragment.guideView.showGuideAt(fragment.getActivity(), fragment.rootLayout, "guide10");
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int top = view.getChildAt(0) == null ? 0 : view.getChildAt(0).getTop(); // 滑动的偏移量
        if (fragment.decorationView != null) {
            // Example: top -30, first position 2, row height 100 and top offset 20 give y = 30 +
            // 200 + 20 = 250, so the shadow moves up 250; negative y is clamped to 0.
            int y = -top + view.getFirstVisiblePosition() * BookImageView.rowHeight
                    + fragment.gridShelf.getTopOffset(); // 当前阴影y值
            y = (y < 0) ? 0 : y;
            fragment.decorationView.setTranslationY(-y);
        }

        // Negative tops are clamped to 0 before the toolbar math below.
        top = top < 0 ? 0 : top;
        if (fragment.headParent.getScrollY() >= 0) {
            if (firstVisibleItem == 0) {
                // 根据上滑和下滑判断显示Head移动方向
                float delltTrans = (fragment.gridShelf.getPaddingTop() - top) * 1.0f
                        / fragment.titleBarHeight;
                float maxV = fragment.titleBarHeight * 1.0f / fragment.titleBarHeight;
                // The ratio is clamped between 0 and maxV, which is 1 for any nonzero title bar
                // height. For example, padding 150, top 90 and title bar 120 give 0.5, so the
                // toolbar moves up 60.
                delltTrans = Math.max(0, Math.min(delltTrans, maxV));
                fragment.setToolbarTranslationY(-delltTrans * fragment.titleBarHeight);
            }
        } else {
            // A negative scrollY on the head parent puts the toolbar back at 0.
            fragment.setToolbarTranslationY(0);
        }

        // 根据ScrollOffset 计算scrollY负偏移
        if (fragment.themeBgLayout != null) {
            int scrollOffset = fragment.getScrollOffset();
            // 可能会大于魔术背景的高度
            int maxY = fragment.themeBgLayout.getHeight();
            if (scrollOffset < 0)
                scrollOffset = 0;
            // The background moves up by the scroll offset, clamped between 0 and its own height;
            // an offset of 500 with height 300 gives -300.
            int minY = Math.min(scrollOffset, maxY);
            fragment.setBackgroundTranslationY(-minY);
        }
    }
}

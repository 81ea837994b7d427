/*
 * Scroll listener for a SuperRecyclerView that reads and writes the view's package-level fields
 * directly. onScrolled records the latest dy, triggers load-more near the end of the list, and
 * reports the first visible position. onScrollStateChanged uses the recorded dy to reset staggered
 * column assignment when scrolling up near the top.
 */
package com.torbedor.iReader.ui.view.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class SuperRecyclerScrollListener extends RecyclerView.OnScrollListener {
    final SuperRecyclerView recyclerView;

    SuperRecyclerScrollListener(SuperRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
        super.onScrollStateChanged(recyclerView1, newState);

        if (recyclerView.layoutManagerType == SuperRecyclerView.LayoutManagerType.LayoutManager_Staggered) {
            // 向上滚动到顶部附近时重新分配瀑布流的列
            if (recyclerView.scrollDy < 0 && recyclerView.getFirstVisibleItemPosition() < 15) {
                final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.invalidateSpanAssignments();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
        super.onScrolled(recyclerView1, dx, dy);

        recyclerView.scrollDy = dy;
        int lastVisibleItem = recyclerView.getLastVisibleItemPosition();
        int firstVisibleItem = recyclerView.getFirstVisibleItemPosition();

        if (recyclerView.onLoadMoreListener != null) {
            // Load-more fires only on downward scrolls, while it is enabled and neither loading
            // nor refreshing.
            if (recyclerView.loadMoreEnabled && (!recyclerView.loadingMore)
                    && (!recyclerView.refreshing) && (dy > 0)) {
                int visibleThreshold = 5;
                // With 40 items, threshold 5 means lastVisibleItem >= 40 - 1 - 5 = 34, that is,
                // once the sixth item from the end is visible.
                if (lastVisibleItem >= recyclerView.adapter.getItemCount() - 1 - visibleThreshold) {
                    recyclerView.setLoadingMore(true);
                    recyclerView.lastLoadPosition = lastVisibleItem;
                    recyclerView.onLoadMoreListener.onLoadMore();
                }
            }
        }

        if (recyclerView.scrollChangeListener != null) {
            recyclerView.scrollChangeListener.onScrollChanged(firstVisibleItem, dy);
        }
    }
}

/*
 * Applies a search page on the UI thread and drops replies for another keyword or an unexpected
 * page. An empty first page shows a zero count and state 3, and an empty later page only scrolls
 * to the top. A page with data updates the count, the paging state and the result list, skipping
 * ids already shown.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;

import booklist.PagedResult;

class SearchResultRunnable implements Runnable {
    final SearchCallback callback;
    final String keyword;
    final int page;
    final PagedResult result;
    SearchResultRunnable(SearchCallback callback, String keyword, int page, PagedResult result) {
        this.callback = callback;
        this.keyword = keyword;
        this.page = page;
        this.result = result;
    }
    @Override
    public void run() {
        // This uses the same staleness check as SearchFailRunnable: the keyword must match and
        // page must be one past the current page.
        if (callback.activity.keyword.equals(keyword)
                && callback.activity.page + 1 == page) {
            callback.activity.loading = false;
            callback.activity.loadingAnim.stop();
            // A null result or an empty data array counts as no results; the data field is cast to
            // BookListInfo[].
            if ((result == null || ((BookListInfo[]) result.data).length == 0)) {
                if (callback.activity.page == 0) {
                    TextView tv = (TextView) callback.activity.titleBar.findViewById(R.id.common_right_content_tv);
                    tv.setText(String.format(callback.activity.getString(R.string.booklist_search_title_count), 0));
                    callback.activity.setState(3);
                } else {
                    callback.activity.scrollToTop();
                }
            } else {
                TextView tv = (TextView) callback.activity.titleBar.findViewById(R.id.common_right_content_tv);
                // The title count shows totalRecord, the total across all pages, not the size of
                // this page.
                tv.setText(String.format(callback.activity.getString(R.string.booklist_search_title_count), result.totalRecord) );
                callback.activity.setState(2);
                // page takes the server's currentPage, so the next reply accepted is for
                // currentPage + 1.
                callback.activity.page = result.currentPage;
                // hasMore becomes false once currentPage reaches totalPage; for example, page 3 of
                // 3 stops further loads.
                callback.activity.hasMore = result.currentPage < result.totalPage;
                for (BookListInfo bk : (BookListInfo[]) result.data) {
                    // resultIds filters duplicates across pages, so a list returned twice appears
                    // once, and results keeps the order in which lists arrived.
                    if (!callback.activity.resultIds.contains(bk.id)) {
                        callback.activity.resultIds.add(bk.id);
                        callback.activity.results.add(bk);
                    }
                }
                if (!callback.activity.hasMore) {
                    // With no more pages, the loading footer is hidden.
                    callback.activity.loadingViewHolder.setVisibility(View.GONE);
                }
                callback.activity.resultAdapter.notifyDataSetChanged();
            }
        }
    }
}

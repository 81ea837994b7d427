/*
 * Applies one page of search results on the main handler. A null or empty result on the first page
 * shows a zero count and state 3; on later pages it calls retryLoad. Otherwise it shows the total
 * count and state 2, records the current page, appends the books and refreshes the adapter.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.view.View;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import booklist.model.BookSummary;
import booklist.PagedResult;

class SearchPageResultRunnable implements Runnable {
    final SearchResultCallback listener;
    final String keyword;
    final int requestId;
    final PagedResult result;

    SearchPageResultRunnable(SearchResultCallback listener,
                             String keyword, int requestPageIndex, PagedResult result) {

        this.listener = listener;
        this.keyword = keyword;
        this.requestId = requestPageIndex;
        this.result = result;
    }

    @Override
    public void run() {
        // Stale answers are dropped: with pageIndex 0 only a page 1 response applies, and a
        // duplicate page 1 answer after pageIndex became 1 is ignored, so rows are not appended
        // twice.
        if (listener.layout.keyword.equals(keyword) && listener.layout.pageIndex + 1 == requestId) {
            listener.layout.isLoading = false;
            listener.layout.loadingAnimation.stop();
            if (null == result || ((BookSummary[]) result.data).length == 0) {
                if (listener.layout.pageIndex == 0) {
                    ((TextView) listener.layout.resultTitle.findViewById(R.id.common_right_content_tv))
                            .setText(String.format(listener.layout.getContext().getString(R.string.book_list__general_title__book_count), 0));
                    listener.layout.showState(3);
                } else {
                    listener.layout.retryLoad();
                }
            } else {
                ((TextView) listener.layout.resultTitle.findViewById(R.id.common_right_content_tv))
                        .setText(String.format(listener.layout.getContext().getString(R.string.

                                book_list__general_title__book_count), result.totalRecord));
                listener.layout.showState(2);
                listener.layout.pageIndex = result.currentPage;
                // Example: page 2 of 3 keeps hasMore true; page 3 of 3 sets it false and hides the
                // loading footer, which also stops the scroll listener from loading more.
                listener.layout.hasMore = result.currentPage < result.totalPage;
                for (BookSummary item : (BookSummary[]) result.data) {
                    listener.layout.results.add(item);
                }
                if (!listener.layout.hasMore) {
                    listener.layout.loadingFooter.setVisibility(View.GONE);
                }
                listener.layout.resultAdapter.notifyDataSetChanged();
            }
        }
    }
}

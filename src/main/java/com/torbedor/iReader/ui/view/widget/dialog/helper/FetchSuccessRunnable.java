/*
 * Applies a fetched page on the main thread: it appends the lists, works out whether more remain,
 * advances pageIndex and refreshes the adapter, or shows the reconnect row when the page is empty.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import com.torbedor.iReader.online.ui.booklist.BookListInfo;

import booklist.PagedResult;

class FetchSuccessRunnable implements Runnable {
    final MyBookListsFetchCallback outer;
    final PagedResult<BookListInfo[]> result;
    
    FetchSuccessRunnable(MyBookListsFetchCallback outer, PagedResult<BookListInfo[]> result) {
        this.outer = outer;
        this.result = result;
    }
    
    @Override
    public void run() {
    	this.outer.helper.loading=false;
    	this.outer.helper.loadingAnimation.stop();
        // A null or empty page is treated as a load error; hasMore and pageIndex stay unchanged,
        // so a tap on reconnect asks for the same page.
        if (this.result != null && this.result.data.length != 0) {
            for (BookListInfo bookList : this.result.data) {
                this.outer.helper.bookLists.add(bookList);
            }
            // For example, with pageIndex 11 and totalRecord 25, 21 <= 25 keeps hasMore true and
            // pageIndex becomes 21; on the next page, 31 > 25 ends paging.
            this.outer.helper.hasMore = this.outer.helper.pageIndex + 10 <= this.result.totalRecord;
            this.outer.helper.pageIndex = this.outer.helper.pageIndex + 10;
            if(!this.outer.helper.hasMore){
            	// Once nothing more remains, the footer is removed, so neither spinner nor
            	// reconnect row shows again.
            	this.outer.helper.bookListView.removeFooterView(this.outer.helper.loadingView);
            }
            this.outer.helper.adapter.notifyDataSetChanged();
        } else {
        	this.outer.helper.showLoadError();
        }
    }
}

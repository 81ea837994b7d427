/*
 * On a click, if the page has a book, it notifies actionListener, opens a detail address through
 * PageRouter and logs "mu020401" with the book id. Types 26 and 27 get a plugin bookstore address
 * that is passed through URL.appendURLParam; other types append mBookID to URL_BOOK_ONLINE_DETAIL.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.dync.PageRouter;

class OpenBookDetailListener implements View.OnClickListener {
    final BookDetailView detailView;

    OpenBookDetailListener(BookDetailView bookDetailView) {
        this.detailView = bookDetailView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String str;
        if (this.detailView.bookItem != null) {
            if (this.detailView.actionListener != null) {
                this.detailView.actionListener.onAction();
            }
            if (this.detailView.bookItem.mType == 26 || this.detailView.bookItem.mType == 27) {
                StringBuilder sb = new StringBuilder("plugin://pluginwebdiff_bookstore/BookStoreFragment?");
                sb.append("key=ch_readClub_detail");
                sb.append("&id=").append(this.detailView.bookItem.mBookID);
                sb.append("&").append("name").append("=").append(this.detailView.bookItem.mName);
                sb.append("&").append("reqType").append("=").append(this.detailView.bookItem.mType);
                str = URL.appendURLParam(sb.toString());
            } else {
                str = URL.URL_BOOK_ONLINE_DETAIL + this.detailView.bookItem.mBookID;
            }
            // The page's context must be an Activity for this cast to succeed.
            PageRouter.openUrl((Activity) this.detailView.getContext(), str, null);
            BEvent.event("mu020401", this.detailView.bookItem.mBookID);
        }
    }
}

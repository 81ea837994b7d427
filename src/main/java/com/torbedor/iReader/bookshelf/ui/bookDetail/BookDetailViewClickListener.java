/*
 * Handles clicks on a detail page's location row and its cover. Every click first notifies the
 * page's actionListener if one is set. A location click logs "book_pos" and opens
 * LocalBookFragment on the book's folder. A cover click logs "ps01" with the book id and name,
 * then starts ActivityUpdateCover with the book path using bottom slide transitions.
 */
package com.torbedor.iReader.bookshelf.ui.bookDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ActivityUpdateCover;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

class BookDetailViewClickListener implements View.OnClickListener {
    final BookDetailView detailView;

    BookDetailViewClickListener(BookDetailView bookDetailView) {
        this.detailView = bookDetailView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The notification happens for any clicked view, even one that matches neither branch
        // below.
        if (this.detailView.actionListener != null) {
            this.detailView.actionListener.onAction();
        }
        // Opening the fragment casts the context to ActivityBookShelf, so this page must live in
        // that activity.
        if (view == this.detailView.locationView) {
            BEvent.event("book_pos");
            Bundle bundle = new Bundle();
            // The bundle carries tab 1, the book's folder as Path and its file name as BookName.
            bundle.putInt("tab", 1);
            bundle.putString("Path", this.detailView.folderPath);
            bundle.putString("BookName", FILE.getName(this.detailView.bookItem.mFile));
            ((ActivityBookShelf) this.detailView.getContext()).getCoverFragmentManager().startFragment(new LocalBookFragment(), bundle);
        } else if (view == this.detailView.coverView) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            // Both event values fall back to 0 when there is no book.
            arrayMap.put("bid", String.valueOf(this.detailView.bookItem == null ? 0 : this.detailView.bookItem.mBookID));
            arrayMap.put("bookName", String.valueOf(this.detailView.bookItem == null ? (Object) Integer.valueOf(0) : (Object) this.detailView.bookItem.mName));
            BEvent.event("ps01", arrayMap);
            Intent intent = new Intent(this.detailView.getContext(), ActivityUpdateCover.class);
            intent.putExtra("BookPath", this.detailView.bookItem.mFile);
            this.detailView.getContext().startActivity(intent);
            // The transition is applied to APP.getCurrActivity() rather than to the view's own
            // context.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.pop_in_bottom, R.anim.slide_out_bottom);
        }
    }
}

/*
 * Toggles a viewer row's introduction between expanded and collapsed. It copies the view's new
 * state into the book so rebinding keeps it, switches the button label, and logs bklistRecom_click
 * with tg 1 or 0.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

class ExpandToggleClickListener implements View.OnClickListener {
    final BookListInfo adapter;
    final BookListInfo.CoverHolder holder;
    final BookItem2 book;

    ExpandToggleClickListener(BookListInfo adapter, BookListInfo.CoverHolder holder, BookItem2 book) {
        this.adapter = adapter;
        this.holder = holder;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        holder.introduce.toggleExpanded();
        // The state is read back from the view after toggling rather than negated on the book, so
        // book and view cannot disagree.
        book.expanded = holder.introduce.isExpanded();
        ArrayMap<String, String> data = new ArrayMap<String, String>();
        if (book.expanded) {
            holder.expandButton.setText(APP.getString(R.string.booklist_detail_up));
            data.put("tg", "1");
        } else {
            holder.expandButton.setText(APP.getString(R.string.booklist_detail_deploy));
            data.put("tg", "0");
        }
        BEvent.event("bklistRecom_click", data);
    }
}

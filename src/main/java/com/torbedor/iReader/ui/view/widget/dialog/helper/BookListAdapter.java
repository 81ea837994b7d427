/*
 * Adapts the helper's bookLists to list rows, each showing the list name and a check mark when
 * that list is marked selected.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.online.ui.booklist.BookListInfo;

class BookListAdapter extends BaseAdapter {
    final Add2BookListDialogHelper helper;
    
    BookListAdapter(Add2BookListDialogHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Recycled rows are reused; only a missing convertView inflates a new row, and both fields
        // are reset every time so reused rows show no stale state.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.helper.context).inflate(R.layout.book_list__add2_book_list_dialog__book_list_item_view, viewGroup, false);
        }
        ((TextView) convertView.findViewById(R.id.book_list__book_list_item_view__title)).setText(this.helper.bookLists.get(i).name);
        ((ImageView) convertView.findViewById(R.id.book_list_item_select)).setVisibility(this.helper.bookLists.get(i).selected ? View.VISIBLE : View.GONE);
        return convertView;
    }



    @Override()
    public long getItemId(int i) {
        // Every row reports id 0; ItemClickHandler reads the list id from the BookListInfo
        // instead.
        return 0;
    }


    @Override()
    public Object getItem(int i) {
        // Positions at or past the end return null, and ItemClickHandler skips null items.
        return i >= this.helper.bookLists.size() ? null : this.helper.bookLists.get(i);
    }


    @Override()
    public int getCount() {
        // The footer is not counted here; ListView adds it around this adapter.
        return this.helper.bookLists.size();
    }
}

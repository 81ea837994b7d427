/*
 * Handles taps in the notes menu dialog. It first lets the fragment's list dialog helper update
 * the tapped row, then dispatches on the item id: 5 calls the fragment's exportToFile and 6 its
 * shareNotes, both with the BookAnnotations captured at construction. Any other id does nothing.
 */
package com.torbedor.iReader.cloud3.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.cloud3.vo.BookAnnotations;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * 笔记操作监听
 */
class NoteMenuItemClickListener implements OnZYItemClickListener {
    final BookNoteListFragment fragment;
    final BookAnnotations bookInfo;

    NoteMenuItemClickListener(BookNoteListFragment fragment, BookAnnotations bookInfo) {
        this.fragment = fragment;
        this.bookInfo = bookInfo;
    }


    @Override
    public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        fragment.mListDialogHelper.updateView(position);
        // The dispatch uses the item id rather than the row position, so the actions do not depend
        // on where an item sits in the menu.
        switch ((int) id) {
            case 5:
                fragment.exportToFile(bookInfo);
                break;
            case 6:
                fragment.shareNotes(bookInfo);
                break;
            default:
                break;
        }
    }
}

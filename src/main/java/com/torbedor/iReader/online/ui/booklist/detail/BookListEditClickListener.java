/*
 * Receives the buttons of the book-list edit window. On complete it checks the entered name and
 * hands name and description to the editor activity; on cancel it asks the activity to hide the
 * window.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.TextUtils;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowBookListEdit;

class BookListEditClickListener implements WindowBookListEdit.IBookListClickListener {
    final ActivityDetailEdit editor;
    final WindowBookListEdit window;

    BookListEditClickListener(ActivityDetailEdit activity, WindowBookListEdit windowDialog) {
        this.editor = activity;
        this.window = windowDialog;
    }

    @Override
    public void onClickComplete(WindowBookListEdit.Content mBookListContent) {
        // Only content type 1 is handled, and the cast relies on that type carrying a
        // BookListContent.
        if (window.getCurrentType() == 1) {
            WindowBookListEdit.BookListContent content = (WindowBookListEdit.BookListContent) mBookListContent;
            // The trimmed name is used only for the emptiness check, so an all-space name gets a
            // toast while a valid name is submitted untrimmed.
            String removeSpaceName = content.name.trim();
            if (TextUtils.isEmpty(removeSpaceName)) {
                APP.showToast(APP.getString(R.string.booklist_detail_name_is_empty));
            } else {
                editor.submitBookListUpdate(content.name, content.description);
            }
        }
    }

    @Override
    public void onClickCancel() {
        editor.hideEditWindow();
    }
}

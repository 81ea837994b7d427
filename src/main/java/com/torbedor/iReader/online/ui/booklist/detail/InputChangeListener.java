/*
 * Tracks whether a book's note text differs from its original value, storing the flag and the new
 * text in the item's editState. It also warns when the text reaches 100 characters.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class InputChangeListener implements BookListInfo.TextChangeListener {
    final BookListInfo outerPage;
    final String originalText;
    final BookItem2 bookItem;

    InputChangeListener(BookListInfo outerPage, String originalText, BookItem2 bookItem) {
        this.outerPage = outerPage;
        this.originalText = originalText;
        this.bookItem = bookItem;
    }

    @Override
    public void onTextChanged(View currView, CharSequence s) {
        // When the original is empty, any non-empty input counts as an edit. Clearing the field
        // resets the state to unedited with empty text.
        if (TextUtils.isEmpty(originalText)) {
            if (TextUtils.isEmpty(s)) {
                bookItem.editState.edited = false;
                bookItem.editState.text = "";
            } else {
                bookItem.editState.edited = true;
                bookItem.editState.text = s.toString();
            }
        } else {
            if (originalText.equals(s)) {
                bookItem.editState.edited = false;
                bookItem.editState.text = "";
            } else {
                bookItem.editState.edited = true;
                bookItem.editState.text = s.toString();
            }
        }

        // The toast appears on every change at 100 or more characters, but only while this view
        // has focus.
        if (s.length() >= 100 && currView.isFocused()) {
            APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.booklist_detail_add_most_number), 100)));
        }
    }
}

/*
 * Keeps the submit control in step with the text and warns once the comment reaches the
 * 300-character mark.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;

class CommentTextWatcher implements TextWatcher {

    final ViewReplenishContainer container;

    CommentTextWatcher(ViewReplenishContainer container) {
        this.container = container;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable editable) {
        this.container.updateSubmitState();
        // The toast repeats on every change at or above 300, e.g. typing the 300th or 301st
        // character, but only while the comment box has focus; commentEdit is read even if this
        // watcher is attached elsewhere.
        if (editable.length() >= 300) {
            EditText editView = this.container.commentEdit;
            if (editView.isFocused()) {
                APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.booklist_detail_add_most_number), 300)));
            }
        }
    }
}

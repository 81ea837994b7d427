/*
 * Keeps the dialog's remaining-character counter current for book list names limited to 16
 * characters. It also hides a visible error prompt while the user types. The text is read from
 * dialog.inputView rather than from the Editable passed in.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;

/**
 * 书单名输入框的字数提示
 */
class NameTextWatcher implements TextWatcher {
    final BookListNameDialog dialog;

    NameTextWatcher(BookListNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For text longer than 16 characters, the counter and prompt are left unchanged.
        if (dialog.inputView.getText().toString().length() <= 16) {
            // For example, a 10-character name leaves 16 - 10 = 6.
            int l = 16 - dialog.inputView.getText().toString().length();
            dialog.overplusView.setText(IMenu.file2ShelfHTML(
                    APP.getString(R.string.booklist_detail_last_name_number), l));
            // Editing within the limit hides any prompt that showPrompt left visible.
            if (dialog.promptView != null && dialog.promptView.getVisibility() == View.VISIBLE) {
                dialog.promptView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Handles the create button for a typed list name. The trimmed input must be non-empty; otherwise
 * a toast asks for input. A valid name hides the keyboard and is submitted with
 * CreateClickResultCallback.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;

class CreateClickListener implements View.OnClickListener {
    final ActivityBookListCreater creater;

    CreateClickListener(ActivityBookListCreater creater) {
        this.creater = creater;
    }

    @Override
    public void onClick(View view) {
        // Trimming means input made only of spaces counts as empty.
        String str = this.creater.inputView.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            APP.showToast(R.string.book_list_general__input_null);
        } else {
            UiUtil.hideVirtualKeyboard(this.creater, this.creater.inputView);
            // The third argument is false here, whereas the auto-create paths pass true.
            this.creater.submitBookList(str, str, false, new CreateClickResultCallback(this));
        }
    }
}

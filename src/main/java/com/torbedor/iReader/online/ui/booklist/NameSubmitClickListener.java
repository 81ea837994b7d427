/*
 * Checks the typed book list name before passing it on. The input is trimmed. An empty result and
 * a missing network each produce a toast, and otherwise the dialog's listener gets the trimmed
 * name. With no listener set, a valid name is dropped silently.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.text.TextUtils;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;

/**
 * 提交书单修改
 */
class NameSubmitClickListener implements View.OnClickListener {
    final BookListNameDialog dialog;

    NameSubmitClickListener(BookListNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String input = dialog.inputView.getText().toString();
        // For example, "  Novels  " becomes "Novels", while input of only spaces becomes empty and
        // triggers the first toast.
        input = input.trim();
        if (TextUtils.isEmpty(input)) {
            APP.showToast(R.string.book_list_general__input_null);
        } else if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
        } else if (dialog.listener != null) {
            dialog.listener.onSubmit(input);
        }
    }
}

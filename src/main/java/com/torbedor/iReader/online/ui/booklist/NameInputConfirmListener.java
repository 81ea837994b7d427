/*
 * Receives the name confirmed in the rename dialog for an auto-create row and submits it, keeping
 * the dialog and its content so the result callback can update or close them.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Dialog;

class NameInputConfirmListener
        implements BookListNameDialog.NameSubmitListener {
    final Dialog dialog;
    final BookListNameDialog dialogContent;
    final String itemName;
    final AutoCreateButtonClickListener parent;

    NameInputConfirmListener(AutoCreateButtonClickListener parent, String itemName, BookListNameDialog dialogContent, Dialog dialog) {
        this.parent = parent;
        this.itemName = itemName;
        this.dialogContent = dialogContent;
        this.dialog = dialog;
    }

    @Override
    public void onSubmit(String name) {
        // The typed name is sent as the new name, and the row's existing name is sent as the
        // original name.
        this.parent.adapter.creater.submitBookList(name, this.itemName, true, new NameInputResultCallback(this));
    }
}

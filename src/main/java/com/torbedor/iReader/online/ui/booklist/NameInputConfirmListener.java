package com.torbedor.iReader.online.ui.booklist;

import android.app.Dialog;

/**
 * Submits the name typed in the dialog with the original category name as the second value.
 */
class NameInputConfirmListener
        implements BookListNameDialog.NameSubmitListener {
    final Dialog dialog;
    final BookListNameDialog dialogContent;
    final String itemName;
    final AutoCreateButtonClickListener parent;

    NameInputConfirmListener(AutoCreateButtonClickListener paramAutoCreateButtonClickListener, String paramString, BookListNameDialog paramBookListNameDialog, Dialog paramDialog) {
        this.parent = paramAutoCreateButtonClickListener;
        this.itemName = paramString;
        this.dialogContent = paramBookListNameDialog;
        this.dialog = paramDialog;
    }

    @Override
    public void onSubmit(String paramString) {
        this.parent.adapter.creater.submitBookList(paramString, this.itemName, true, new NameInputResultCallback(this));
    }
}

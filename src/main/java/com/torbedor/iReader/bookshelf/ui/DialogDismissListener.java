/*
 * Clears the fragment's menuHelper and addMenuDialog when the dialog is dismissed, so checks such
 * as BackKeyListener's null test see it as gone.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

/**
 * 对话框关闭监听器
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final BookShelfFragment fragment;

    DialogDismissListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.menuHelper = null;
        fragment.addMenuDialog = null;
    }
}

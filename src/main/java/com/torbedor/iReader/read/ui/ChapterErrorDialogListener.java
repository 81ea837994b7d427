package com.torbedor.iReader.read.ui;

import android.widget.CheckBox;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * The chapter-error dialog: on confirm (11) with the box ticked, the chapter's file is deleted so
 * it is fetched again; the dialog may show again afterwards.
 */
class ChapterErrorDialogListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;
    final CheckBox checkBox;

    ChapterErrorDialogListener(BookBrowserFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onEvent(int which, Object v) {
        if (which == 11 && checkBox.isChecked() && fragment.book != null && fragment.book.getBookItem() != null) {
            FILE.deleteFileSafe(PATH.getChapPathName(fragment.book.getBookItem().mBookID, fragment.book.getChapIndex()));
        }
        fragment.isMenuShowing = false;
    }
}

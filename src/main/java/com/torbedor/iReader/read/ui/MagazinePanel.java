package com.torbedor.iReader.read.ui;

import android.app.Activity;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Book.BaseBook;

/**
 * The panel of a magazine issue: the magazine's name and the download state of its issues.
 */
class MagazinePanel extends BookPanel {
    final LayoutCore core;
    final BaseBook book;

    MagazinePanel(Activity activity, LayoutCore core, BaseBook book) {
        super(activity, book.getBookItem().mResourceName != null ? book.getBookItem().mResourceName : book.getBookItem().mName);
        this.core = core;
        this.book = book;
    }
}

/*
 * Applies a successful note load on the view's thread by storing the first result as the
 * presenter's note data and passing it to the view.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.cloud3.vo.BookAnnotations;

import java.util.ArrayList;

class ApplyNoteBookRunnable implements Runnable {
    final NoteLoadCallback callback;
    final ArrayList list;

    ApplyNoteBookRunnable(NoteLoadCallback callback, ArrayList list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        callback.presenter.noteBookData = (BookAnnotations) list.get(0);
        // buildNoteBook reads noteBookData, so the assignment above must come first.
        if (callback.presenter.noteBook == null) {
            callback.presenter.buildNoteBook();
        }
        callback.presenter.getView().setNotes(callback.presenter.noteBookData);
    }
}

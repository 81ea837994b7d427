/*
 * Passes a book tapped in the note book list adapter to the activity's openNoteBook.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.cloud3.vo.BookSyncInfo;

class NoteSelectListener implements CloudNoteBookAdapter.BookClickListener {
    final ActivityMyCloudNoteList activity;

    NoteSelectListener(ActivityMyCloudNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void onBookClicked(BookSyncInfo noteBook) {
        activity.openNoteBook(noteBook);
    }
}

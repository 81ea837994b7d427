/*
 * Handles the delete confirmation dialog for one note by sending the single-key list built by
 * deleteNote to the cloud delete call, with a DeleteNoteCallback to report the outcome.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.AbstractIdea;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.cloud.CloudSyncManager;

import java.util.ArrayList;

class DeleteNoteListener implements IDefaultFooterListener {
    final BookNoteListPresenter presenter;
    final AbstractIdea note;
    final ArrayList list;

    DeleteNoteListener(BookNoteListPresenter presenter, AbstractIdea note, ArrayList list) {
        this.presenter = presenter;
        this.note = note;
        this.list = list;
    }

    @Override
    public void onEvent(int code, Object event) {
        // Only event code 11 triggers deletion, and other dialog events leave the note untouched.
        if (code == 11) {
            int channel;
            // Highlights use channel 2 and other notes channel 3, chosen by the same instanceof
            // test that deleteNote uses to build the key.
            if (note instanceof BookHighLight) {
                channel = 2;
            } else {
                channel = 3;
            }
            // Reads noteBook.bookId, so noteBook must be non-null by the time the user confirms.
            CloudSyncManager.getInstance().deleteCloudItems(channel, presenter.noteBook.bookId,
                    list, new DeleteNoteCallback(this));
        }
    }
}

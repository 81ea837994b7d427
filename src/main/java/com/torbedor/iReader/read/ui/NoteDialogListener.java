package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.idea.IdeaDialog;

/**
 * The note editor sent: the note is saved with its privacy.
 */
class NoteDialogListener implements IdeaDialog.IdeaSubmitCallback {
    final BookBrowserFragment fragment;
    final String ideaText;
    final boolean wasPrivate;
    final boolean isDialogSend;

    NoteDialogListener(BookBrowserFragment fragment, String ideaText, boolean wasPrivate, boolean isDialogSend) {
        this.fragment = fragment;
        this.ideaText = ideaText;
        this.wasPrivate = wasPrivate;
        this.isDialogSend = isDialogSend;
    }

    @Override
    public void onSubmit(String content, String orignal, boolean forSelf) {
        fragment.saveIdea(content, forSelf, ideaText, wasPrivate, isDialogSend);
    }
}

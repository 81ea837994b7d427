package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.idea.IdeaDialog;

/**
 * The idea editor sent: the idea is saved (public or for oneself) on the paragraph it was opened
 * for.
 */
class IdeaDialogListener implements IdeaDialog.IdeaSubmitCallback {
    final BookBrowserFragment fragment;
    final boolean fromHighLight;
    final int uid;
    final boolean wasPrivate;
    final boolean wasEmpty;

    IdeaDialogListener(BookBrowserFragment fragment, boolean fromHighLight, int uid, boolean wasPrivate, boolean wasEmpty) {
        this.fragment = fragment;
        this.fromHighLight = fromHighLight;
        this.uid = uid;
        this.wasPrivate = wasPrivate;
        this.wasEmpty = wasEmpty;
    }

    @Override
    public void onSubmit(String content, String orignal, boolean forSelf) {
        fragment.saveIdea(content, forSelf, orignal, wasPrivate, wasEmpty);
    }
}

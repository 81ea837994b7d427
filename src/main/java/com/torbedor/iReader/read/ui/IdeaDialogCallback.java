package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.idea.IdeaDialog;
import com.torbedor.iReader.idea.bean.BaseIdea;

/**
 * The editor opened from one's own idea in the list: the changed text is saved.
 */
class IdeaDialogCallback implements IdeaDialog.IdeaSubmitCallback {
    final BookBrowserFragment fragment;
    final BaseIdea idea;
    final boolean isPrivate;
    final boolean remarkEmpty;

    IdeaDialogCallback(BookBrowserFragment fragment, BaseIdea idea, boolean isPrivate, boolean remarkEmpty) {
        this.fragment = fragment;
        this.idea = idea;
        this.isPrivate = isPrivate;
        this.remarkEmpty = remarkEmpty;
    }

    @Override
    public void onSubmit(String content, String orignal, boolean forSelf) {
        fragment.saveIdea(content, forSelf, idea.getRemark(), isPrivate, remarkEmpty);
    }
}

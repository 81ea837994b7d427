package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/**
 * The folder rename bar has opened: the name field watches its text and, once posted, takes the
 * focus and the keyboard.
 */
class RenameShowListener implements Animation.AnimationListener {
    final BookShelfFragment fragment;

    RenameShowListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.folderNameEdit.addTextChangedListener(fragment.folderNameWatcher);
        fragment.getHandler().post(new FolderNameFocusRunnable(this));
    }
}

/*
 * Follows a book view's scale animation and logs its start, repeats and end under the "BookShelf"
 * tag. When the animation ends, it posts an AnimationEndRunnable that calls the stored endAction,
 * which may be null.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.tools.LOG;

class ScaleAnimationListener implements Animation.AnimationListener {
    final BookImageView bookView;
    final Runnable endAction;

    ScaleAnimationListener(BookImageView bookImageView, Runnable runnable) {
        this.bookView = bookImageView;
        this.endAction = runnable;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        LOG.E("BookShelf", "animation onAnimationStart");
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
        LOG.E("BookShelf", "animation Repeat");
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        LOG.E("BookShelf", "animation onAnimationEnd");
        // Posting the task instead of calling it here means the end action runs on a later pass of
        // the view's message queue, after this callback has returned.
        this.bookView.post(new AnimationEndRunnable(this));
    }
}
